/*
 * Base class for request models. By default validate accepts everything and toT maps JSON text
 * onto the requested class through JsonUtil. A lazily created map holds extra attributes beside
 * the model's own fields.
 */
package iuap.portal.model;

import iuap.portal.exception.ModelValidateException;
import iuap.portal.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础model  ，开放给使用模块
 */
public abstract class Model implements IModelValidate {
    /**
     * getClass makes the logger carry the runtime subclass's name, not Model's.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    private Map<String, Object> attributes;
    @Override
    public void validate() throws ModelValidateException {

    }

    @Override
    public <T> T toT(String requestParam,Class<T> clazz) throws ModelValidateException{
        try {
            return JsonUtil.fromJson(requestParam,clazz);
        } catch (IOException e) {
            log.error(e.getMessage(),e);
            // The IOException is logged with its stack trace and rethrown as a
            // ModelValidateException whose message ends with the cause's message.
            throw new ModelValidateException("pase json error"+e.getMessage());
        }
    }

    public void setAttribute(String key, Object val) {
        // The map is created on the first set, so models that never store attributes keep it null.
        if(attributes == null){
            attributes = new HashMap<String,Object>();
        }
        // Blank keys are silently dropped, though the map has already been created by then.
        if(StringUtils.isNotBlank(key)){
            attributes.put(key,val);
        }
    }

    public Object getAttribute(String key) {
        // Before any attribute is set, every key reads as null.
        if(attributes == null)
            return null;
        else
            return attributes.get(key);
    }
}
