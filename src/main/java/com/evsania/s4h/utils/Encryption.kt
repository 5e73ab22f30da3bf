package com.evsania.s4h.utils

import android.content.Context
import android.util.Base64
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts stored settings with AES-GCM under a random 256-bit key that this device makes on first
 * use and keeps in its own private preferences. A value is stored as Base64 of the 12-byte IV
 * followed by the ciphertext, so encrypting the same text twice gives different strings.
 *
 * null stays null and "" stays "" both ways, so unset and empty values read back unchanged.
 * decrypt returns null for anything it can't decrypt: text that is not such a value, or one made
 * under another key.
 */
object Encryption {
    private const val PREFERENCES_FILE_NAME = "encryption.preferences"
    private const val KEY_NAME = "settingsKey"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128

    private var key: SecretKey? = null

    fun encrypt(context: Context, value: String?): String? {
        if (value.isNullOrEmpty()) return value
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(context), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(context: Context, value: String?): String? {
        if (value.isNullOrEmpty()) return value
        return try {
            val bytes = Base64.decode(value, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(context), GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
            String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The key is written with commit() before any value encrypted under it can be stored.
     */
    @Synchronized
    private fun key(context: Context): SecretKey {
        key?.let { return it }
        val preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
        val stored = preferences.getString(KEY_NAME, null)
        val loaded = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                preferences.edit().putString(KEY_NAME, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).commit()
            }
        }
        key = loaded
        return loaded
    }
}
