/*
 * Prepares an AES/CBC/PKCS7 cipher bound to an Android Keystore key that needs user
 * authentication, and exposes it as a fingerprint CryptoObject. All the work runs in the object's
 * init block when the object is first loaded. It gets the keystore and key generator, generates
 * the key under a fixed alias, builds the cipher and initialises it for encryption with that key.
 * cryptoObject is set only if that initialisation succeeds and stays null if the key is
 * permanently invalidated. Any other failure is rethrown as a RuntimeException, which surfaces on
 * the first access to CryptoUtils.
 */
package com.evsania.s4h.fingerprint

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

object CryptoUtils {
    /**
     * Alias of the single key that this object generates and then loads.
     */
    private const val DEFAULT_KEY_NAME = "key"

    private var keyStore: KeyStore? = null
            private var keyGenerator: KeyGenerator? = null

    /**
     * Null until the cipher initialises and stays null if the key was invalidated, so readers must
     * handle null.
     */
    internal var cryptoObject: FingerprintManagerCompat.CryptoObject? = null

    init {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (ex: KeyStoreException) {
            throw RuntimeException("Failed to get an instance of KeyStore", ex)
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (ex: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", ex)
        } catch (ex: NoSuchProviderException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", ex)
        }

        // The key must exist under the alias before initCipher looks it up; this runs on each
        // first load of the object in a process and generates a key under that alias each time.
        createKey(DEFAULT_KEY_NAME, false)

        // The transformation matches the block mode and padding the key was created with; Android
        // Keystore rejects a cipher that uses others.
        var cipher = try {
            Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (ex: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of Cipher", ex)
        } catch (ex: NoSuchPaddingException) {
            throw RuntimeException("Failed to get an instance of Cipher", ex)
        }

        // If initCipher returns false, the object stays usable but cryptoObject remains null.
        if (initCipher(cipher, DEFAULT_KEY_NAME)) {
            cryptoObject = FingerprintManagerCompat.CryptoObject(cipher)
        }
    }

    private fun initCipher(cipher: Cipher, keyName: String): Boolean {
        try {
            // An AndroidKeyStore instance must be loaded, with a null parameter, before keys can
            // be read from it.
            keyStore?.load(null)
            val key = keyStore?.getKey(keyName, null) as SecretKey
            // Because the key requires user authentication, the initialised cipher can only be
            // used after a fingerprint authentication that carries it in its CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true
        } catch (e: KeyPermanentlyInvalidatedException) {
            return false;
        } catch (e: KeyStoreException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        } catch (e: CertificateException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        } catch (e: UnrecoverableKeyException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        } catch (e: IOException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        } catch (e: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        } catch (e: InvalidKeyException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Builds a spec for an AES key used to encrypt and decrypt, with CBC and PKCS7 padding and
     * user authentication required, then generates the key into the keystore under keyName.
     */
    private fun createKey(keyName: String, invalidatedByBiometricEnrollment: Boolean) {
        try {
            keyStore?.load(null)
            var builder = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT
                            or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // With false, enrolling another fingerprint does not invalidate the key.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
            keyGenerator?.init(builder.build())
            keyGenerator?.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException(e)
        } catch (e: CertificateException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }
}
