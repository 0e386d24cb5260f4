package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * Encrypts the text with an RSA public key.
     *
     * @param peerPublicKey base64 publicKey
     * @throws UnsupportedEncodingException ex
     * @throws InvalidKeyException          ex
     * @throws NoSuchAlgorithmException     ex
     * @throws InvalidKeySpecException      ex
     * @throws BadPaddingException          ex
     * @throws IllegalBlockSizeException    ex
     * @throws NoSuchPaddingException       ex
     */
    public static String encryptByPublicKey(String sign, String peerPublicKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // decode publicKey
        byte[] keyBytes = Base64.decode(peerPublicKey, Base64.DEFAULT);
        // make key
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        // peerPublicKey must be Base64 of an X.509 SubjectPublicKeyInfo in DER form, or
        // generatePublic above throws InvalidKeySpecException.
        RSAPublicKey rsaPub = (RSAPublicKey) publicKey;
        // rsa encrypte
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 v1.5 padding takes at least 11 bytes, so the UTF-8 input may be at most key bytes
        // minus 11: 245 bytes for a 2048-bit key. Longer input throws IllegalBlockSizeException.
        // The padding is random, so equal inputs give different outputs.
        cipher.init(Cipher.ENCRYPT_MODE, rsaPub);
        // encrypted bytes > base64 string
        sign = Base64.encodeToString(cipher.doFinal(sign.getBytes("UTF-8")), Base64.DEFAULT);
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; the receiver
        // must accept that.
        return sign;
    }

}
