/*
 * Rebuilds an RSA public key from the X.509 bytes of the Base64 licence key, then checks the
 * Base64 signature against the UTF-8 bytes of the signed text. The result is true only when the
 * signature matches.
 */
package app.billing;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: the purchase JSON must be signed (SHA1withRSA) by the private key
 * whose public half is the app's Base64 licence key. Anything that cannot be decoded or checked
 * fails.
 */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    public static boolean verify(String signedData, String base64PublicKey, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64, a key that does not parse, or a null argument throws and ends here as
            // false, the same answer as a signature that does not match.
            return false;
        }
    }
}
