/*
 * Keeps string pairs in the app's private preferences without their plain names or values. The
 * constructor loads the AES key from its own preferences file, making and storing one on first
 * use, and every later call relies on that key. getString hashes the name, looks it up, splits the
 * stored text at the colon and decrypts it with the stored IV. edit hands out an inner Editor that
 * encrypts values and hashes names the same way before passing them to the real editor, so writes
 * and reads agree on names.
 */
package org.taldevan.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Key/value pairs in the app's private preferences: each key name is kept only as its SHA-256 hash, each
 * value AES-GCM encrypted under a fresh random IV, as "IV:cipher text" in Base64. The AES key is made once
 * and kept in a preferences file of its own.
 */
public class SecurePreferences {

    /**
     * Holds only hashed names mapped to "IV:cipher text" strings; the key lives in the separate
     * "secure_prefs_key" file.
     */
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecurePreferences(Context context) throws GeneralSecurityException {
        preferences = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
        SharedPreferences keyPreferences = context.getSharedPreferences("secure_prefs_key", Context.MODE_PRIVATE);
        String encoded = keyPreferences.getString("key", null);
        // Only the first construction on a device finds no key; later ones reuse the stored one,
        // so values written earlier stay readable.
        if(encoded==null) {
            encoded = encode(KeyGenerator.getInstance("AES").generateKey().getEncoded());
            // commit writes synchronously, so the key is on disk before any value encrypted under
            // it can be saved.
            keyPreferences.edit().putString("key", encoded).commit();
        }
        key = new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    public String getString(String name, String defValue) throws GeneralSecurityException {
        // The same name always hashes to the same string, which is what lets this lookup find the
        // entry putString wrote.
        String stored = preferences.getString(hash(name), null);
        if(stored==null)
            return defValue;
        // The Base64 alphabet has no colon, so this gives exactly two parts: the IV, then the
        // cipher text with its GCM tag.
        String[] parts = stored.split(":");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag length matches the provider default used by putString; if the data or
        // key do not match, doFinal throws a GeneralSecurityException rather than returning
        // garbage.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public SharedPreferences.Editor edit() {
        return new Editor(preferences.edit());
    }

    private static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * SHA-256 gives 32 bytes, which NO_WRAP Base64 turns into a 44-character name.
     */
    private static String hash(String name) throws GeneralSecurityException {
        return encode(MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8)));
    }

    private class Editor implements SharedPreferences.Editor {

        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String name, String value) {
            try {
                // Without parameters the cipher makes a fresh random IV.
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // With no parameters the provider picks the IV, so it must be read back from this
                // same cipher after use.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                editor.putString(hash(name), encode(cipher.getIV()) + ":" + encode(sealed));
            } catch(GeneralSecurityException e) {
                // The interface method cannot throw checked exceptions, so crypto failures surface
                // unchecked.
                throw new IllegalStateException(e);
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String name) {
            try {
                // The name is hashed exactly as in putString; otherwise the entry would not match.
                editor.remove(hash(name));
            } catch(GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override public void apply() { editor.apply(); }
        @Override public SharedPreferences.Editor clear() { editor.clear(); return this; }
        /**
         * Only strings are supported; every other typed put fails immediately.
         */
        @Override public SharedPreferences.Editor putStringSet(String name, Set<String> values) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putInt(String name, int value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putLong(String name, long value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putFloat(String name, float value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putBoolean(String name, boolean value) { throw new UnsupportedOperationException(); }
    }
}
