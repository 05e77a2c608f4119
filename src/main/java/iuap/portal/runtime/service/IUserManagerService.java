/*
 * Looks up users, hashes their passwords, and queries their permissions.
 */
package iuap.portal.runtime.service;

import iuap.portal.model.User;

import java.util.Collection;

/**
 * 用户管理服务
 */
public interface IUserManagerService {
    /**
     * 根据用户编码获取用户
     *
     * @param userCode
     * @return
     */
    User getUser(String userCode);

    /**
     * The userid is passed along with the password, and LoginServiceImpl.verify compares the
     * result against User.getPassword.
     */
    String encryption(String userid, String password);

    Collection<String> queryPermissions(String userid);
}
