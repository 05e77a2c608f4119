/*
 * Hands out reusable JAXB Marshaller or Unmarshaller objects for one class, chosen by the type
 * string. getInstance takes one of 50 semaphore permits, then getObj pops the most recently
 * returned object or builds one from a new JAXBContext. freeInstance pushes an object back and
 * gives up its permit, so with 50 objects unreturned later callers block.
 */
package iuap.portal.xml;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JaxbPool {

      private final Class    objectType;
      public final  Vector   pool;
      private final String   type;
      public final static String MARSHALLER = "Marshaller";
      public final static String UNMARSHALLER = "UnMarshaller";
      private final static int  MAX_AVAILABLE = 50;
      /**
       * Fair, so blocked callers get permits in arrival order.
       */
      private final  Semaphore available = new Semaphore( MAX_AVAILABLE, true );

      public JaxbPool(Class objType ,String type){
              this.objectType = objType;
              this.type = type;
              pool = new Vector( MAX_AVAILABLE);
      }


      public Object getInstance() throws InterruptedException {
              available.acquire();
              try {
                      return getObj();
              } catch (RuntimeException e) {
                      available.release();
                      throw e;
              }
      }


      public synchronized Object getObj() {
              if ( pool.isEmpty()){ //对象池为空
                      try{
                              JAXBContext jc = JAXBContext.newInstance( objectType );
                              // Only the two constants are recognised; any other type string
                              // yields null.
                              if(MARSHALLER.equals(type) ){ //Marshaller实例
                                  return jc.createMarshaller();
                              }else if(UNMARSHALLER.equals(type) ){ //UnMarshaller实例
                                  return jc.createUnmarshaller();
                              }else{ //不返回实例
                                  return null;
                              }
                      }catch(JAXBException e){
                          throw new IllegalArgumentException(e);
                      }
              }
              else {
            	  //移除并返回向量的最后一个组件	
                      Object result = pool.lastElement();
                      // Dropping the last slot makes the pool a stack, so the most recently freed
                      // object is reused first.
                      pool.setSize(pool.size()-1);
                      return result;
              }
      }


      public void freeInstance(Object obj) {
              // freeObj always returns true, so each call releases exactly one permit.
              if(freeObj(obj)){
                      available.release();
              }
      }

	  public synchronized boolean freeObj(Object obj) {
		  pool.addElement( obj );
              return true;
      }

      
}
