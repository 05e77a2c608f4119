/*
 * Standalone user manager. getUser builds a User for any code without a lookup: the id and code
 * are both set to that code, and the password to the encryption of a fixed literal. encryption
 * passes the password and userid to HashUtil.hash.
 */
package iuap.portal.runtime.service.impl;

import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.util.HashUtil;

import java.util.Collection;

/**
 * 单体实现
 */
public class UserManagerServiceImpl  implements IUserManagerService {
    @Override
    public Collection<String>  queryPermissions(String userid){
        //TODO 暂未实现
        return null;
    }
    @Override
    public String encryption(String userid, String password) {
        return HashUtil.hash(password, userid);
    }

    @Override
    public User getUser(String userCode)
    {
        User user = new User();
        user.setUserId(userCode);
        user.setUserCode(userCode);
        // The stored value is built with the same encryption that verify uses, and getUser never
        // returns null, so verify's missing-user branch is not reached through this service.
        user.setPassword(encryption(userCode, "PASSWORD_PLACEHOLDER"));
        return user;
    }
}
