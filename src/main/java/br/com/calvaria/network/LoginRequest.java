/*
 * Token response of the login endpoints, filled by Gson from snake_case JSON keys; the server's
 * role string is turned into the RoleType enum on demand.
 */
package br.com.calvaria.network;

import br.com.calvaria.Config;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

/**
 * OAuth 2 request returned by server
 */
public class LoginRequest {

    /**
     * Possible Roles returned by the server
     */
    public enum RoleType {STUDENT(Config.SERVER_LOGIN_ROLE_STUDENT), RELATIVE(Config.SERVER_LOGIN_ROLE_RELATIVE), UNKNOWN(Config.SERVER_LOGIN_ROLE_UNKNOWN);

        private String serverName;

        RoleType(String serverName) {
            this.serverName = serverName;
        }

        public String getServerName() {
            return serverName;
        }
    }
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * Stays 0 when the response has no expires_in key, because Gson leaves absent fields at their
     * default.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("Role")
    private String role;
    @SerializedName("client_key")
    private String clientKey;

    public String getToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public RoleType getRole() {
        return getRoleType(role);
    }

    /**
     * Compares null-safely with StringUtils.equals, testing STUDENT's server name first and then
     * RELATIVE's. Anything else, including a null role when neither configured name is null, maps
     * to UNKNOWN.
     */
    public static RoleType getRoleType(String roleType) {
        return StringUtils.equals(roleType, RoleType.STUDENT.getServerName()) ?
                RoleType.STUDENT : StringUtils.equals(roleType, RoleType.RELATIVE.getServerName()) ? RoleType.RELATIVE : RoleType.UNKNOWN;
    }

}
