/*
 * Checks the AES helpers in CryptographyUtils with a 32-character key and a 16-character IV.
 * encryptData output must round-trip through decryptDataPKCS5Padding. Zero-padded CBC text built
 * here with the JCE must decrypt with decryptDataZeroBytePadding but not with the PKCS5 variant. A
 * key of the wrong length gives null.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.*;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Job 12: CryptographyUtils AES. */
@RunWith(RobolectricTestRunner.class)
public class CryptographyTest {
    /**
     * 32 ASCII characters give a 32-byte AES key, and 16 give an IV one AES block long.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef", IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String encrypted = CryptographyUtils.encryptData("coins=250;gems=7", KEY, IV);
        // Base64-decoding the result must not yield the plain text, so the output is encrypted and
        // not just encoded.
        assertNotEquals("coins=250;gems=7", new String(Base64.decode(encrypted, Base64.DEFAULT)));
        assertEquals("coins=250;gems=7", CryptographyUtils.decryptDataPKCS5Padding(encrypted, KEY, IV));
    }

    @Test
    public void zeroBytePaddingDecrypts() throws Exception {
        // as the backend sends it: CBC, the text padded with zero bytes to the block size
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV.getBytes()));
        // The 22-byte text is padded with zeros to 32 bytes, two whole blocks, as NoPadding
        // requires a multiple of 16.
        byte[] padded = Arrays.copyOf("level=12;lives=3;boost".getBytes(), 32);
        String encrypted = Base64.encodeToString(cipher.doFinal(padded), Base64.DEFAULT);
        assertEquals("level=12;lives=3;boost", CryptographyUtils.decryptDataZeroBytePadding(encrypted, KEY, IV));
        // Trailing zero bytes are not valid PKCS5 padding, so the PKCS5 decrypt returns null.
        assertNull(CryptographyUtils.decryptDataPKCS5Padding(encrypted, KEY, IV));
    }

    @Test
    public void keyOfWrongSizeGivesNull() {
        // A 9-byte key is not a valid AES key length; both helpers return null instead of
        // throwing.
        assertNull(CryptographyUtils.encryptData("text", "short key", IV));
        String encrypted = CryptographyUtils.encryptData("text", KEY, IV);
        assertNull(CryptographyUtils.decryptDataPKCS5Padding(encrypted, "short key", IV));
    }
}
