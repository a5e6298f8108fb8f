package com.android.spiderscan.mvp.entity;

/**
 * Reply of connect/token for a password grant. access_token comes from BaseEntity; the caller
 * joins token_type and access_token into the Authorization value.
 */
public class TokenEntity extends BaseEntity {
    private String token_type;

    public String getToken_type() {
        return token_type;
    }
}
