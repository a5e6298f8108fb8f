package com.android.spiderscan.mvp.entity;

/**
 * Reply of connect/token for a refresh_token grant. access_token comes from BaseEntity; the new
 * refresh_token replaces the stored one.
 */
public class RefreshTokenEntity extends BaseEntity {
    private String token_type;
    private String refresh_token;

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
