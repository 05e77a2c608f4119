/*
 * Pairs an object with a free-form attribute map. Instances come only from getInstance, either for
 * one object or element by element over an array, with wrappers kept in the same order.
 */
package iuap.portal.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体包装器，对原始对象对于的补充包装
 */
public class EntityWraper<T> {
    private  T  entity;
    private Map<String,Object> attr;

	/**
	 * The constructor is private, so the static factories are the only way to build a wrapper, and
	 * each wrapper starts with an empty map.
	 */
	private EntityWraper(T entity){
        this.entity = entity;
        attr = new HashMap<String,Object>();
    }
    public T getEntity(){
        return entity;
    }
    public Map<String,Object> getAttr(){
        return attr;
    }
    public void set(String key,Object val){
        getAttr().put(key, val);
    }
    public static<T> EntityWraper<T> getInstance(T entity){
        return new EntityWraper<T>(entity);
    }
    public static<T> EntityWraper<T>[]  getInstance(T[] entity){
        @SuppressWarnings("unchecked")
		EntityWraper<T>[] res = new EntityWraper[entity.length];
        for(int i = 0 ; i < entity.length; i++){
            res[i] = getInstance(entity[i]);
        }
        return res;
    }

}
