/*
 * Adapts an org.json JSONObject to the Model contract, so request text parses into a new object
 * wrapper rather than a bean.
 */
package iuap.portal.model;

import iuap.portal.exception.ModelValidateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json对象对接对象
 */
public class JSONObjectWrapper extends Model {
    private JSONObject jsonObject;

    public JSONObjectWrapper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @SuppressWarnings("unchecked")
	@Override
    public <T> T toT(String requestParam, Class<T> clazz) throws ModelValidateException {
        try {
            // The clazz argument plays no part: the parsed object is wrapped and cast to T, and
            // malformed text becomes a ModelValidateException.
            return (T) new JSONObjectWrapper(new JSONObject(requestParam));
        } catch (JSONException e) {
            throw new ModelValidateException("请求参数非法");
        }
    }
}
