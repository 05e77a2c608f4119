package iuap.portal.model;

/**
 * A portal user as seen by login: the user's id, the code the user logs in with, and the password
 * in the form IUserManagerService.encryption produces.
 */
public class User {
    private String userId;
    private String userCode;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
