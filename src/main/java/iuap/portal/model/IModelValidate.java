/*
 * Contract for models that validate themselves and build a typed value from request text.
 */
package iuap.portal.model;

import iuap.portal.exception.ModelValidateException;

/**
 * 可验证模型
 */
public interface IModelValidate {
    public void validate() throws ModelValidateException;

    public <T> T toT(String requestParam,Class<T> clazz) throws ModelValidateException;
}
