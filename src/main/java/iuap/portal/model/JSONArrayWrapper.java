/*
 * Adapts an org.json JSONArray to the Model contract, so request text parses into a new array
 * wrapper rather than a bean.
 */
package iuap.portal.model;

import iuap.portal.exception.ModelValidateException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * json数组对接对象
 */
public class JSONArrayWrapper extends Model {
    private JSONArray jsonArray;

    public JSONArrayWrapper(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJSONArray() {
        return jsonArray;
    }

    @SuppressWarnings("unchecked")
	@Override
    public <T> T toT(String requestParam, Class<T> clazz) throws ModelValidateException {
        try {
            // The clazz argument plays no part: the parsed array is wrapped and cast to T, and
            // malformed text becomes a ModelValidateException.
            return (T) new JSONArrayWrapper(new JSONArray(requestParam));
        } catch (JSONException e) {
            throw new ModelValidateException("请求参数非法");
        }
    }
}
