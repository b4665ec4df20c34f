/*
 * Checks that a base64 signature over a string verifies with SHA1withRSA against an RSA public key
 * built in as base64 X.509 data. Empty input and undecodable, invalid or non-matching signatures
 * give false. A key that fails to parse raises IOException, and a missing algorithm raises
 * RuntimeException.
 */
package app.rating;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    public static boolean verifySignature(String data, String signature) throws IOException {
        boolean verified = false;
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        if (TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkdp2IFe6yAnoByG+NggrqHrfL8/WVsNPOTi6sPitkthKntFIlwzfBJev5GhkdPt/P1CcwuNnRLvVgOMoe23Hc9MNjt29IgPPb4mc6/NTOOwGA0oaYZreGOVCn9pUba587fhUl5tDSeEwluQsWJ7iUZgv119cmDD2NogMOtnPU61h8JkNdSY4ITTHmZsqII4FrPpPBnu3u5Nzb9t28e+7yY93x/xSXK7ko4hzoDY3lkDostIe/Su6+z6EPse02tmkgrUMclpV9dFzAWZIIZem2HLeJkRhr25RrafMzibdYNhIQdswFWi/VfXWmieVhjy2ToXVbilnw6TBneNUacMkQIDAQAB") || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey publicKey;
        try {
            // Flag 0 is Base64.DEFAULT, and the decoded bytes are read as an X.509
            // SubjectPublicKeyInfo encoding.
            byte[] keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkdp2IFe6yAnoByG+NggrqHrfL8/WVsNPOTi6sPitkthKntFIlwzfBJev5GhkdPt/P1CcwuNnRLvVgOMoe23Hc9MNjt29IgPPb4mc6/NTOOwGA0oaYZreGOVCn9pUba587fhUl5tDSeEwluQsWJ7iUZgv119cmDD2NogMOtnPU61h8JkNdSY4ITTHmZsqII4FrPpPBnu3u5Nzb9t28e+7yY93x/xSXK7ko4hzoDY3lkDostIe/Su6+z6EPse02tmkgrUMclpV9dFzAWZIIZem2HLeJkRhr25RrafMzibdYNhIQdswFWi/VfXWmieVhjy2ToXVbilnw6TBneNUacMkQIDAQAB", 0);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        byte[] signatureBytes;
        try {
            // Malformed base64 in the signature makes decode throw IllegalArgumentException, which
            // is treated as a failed check rather than an error.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the signer
            // must have signed the same byte encoding.
            verifier.update(data.getBytes());
            if (verifier.verify(signatureBytes)) {
                verified = true;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
        return verified;
    }
}
