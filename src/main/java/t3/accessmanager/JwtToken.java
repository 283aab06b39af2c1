/*
 * Decodes a JWT without verifying its signature and reads the email, name and expiry claims from
 * its payload.
 */
package t3.accessmanager;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.time.Instant;

public class JwtToken {

    private final DecodedJWT decodedToken;

    JwtToken( final String accessToken ) {
        // Decoding happens once, here; a malformed token makes the constructor throw.
        this.decodedToken = JWT.decode( accessToken );
    }

    public String getEmail() {
        return decodedToken.getClaim( "email" ).asString();
    }

    public String getGivenName() {
        return decodedToken.getClaim( "given_name" ).asString();
    }

    public String getFamilyName() {
        return decodedToken.getClaim( "family_name" ).asString();
    }

    public Instant getExpiry() {
        // exp counts seconds since the epoch.
        return Instant.ofEpochSecond(decodedToken.getClaim( "exp" ).asLong());
    }

}
