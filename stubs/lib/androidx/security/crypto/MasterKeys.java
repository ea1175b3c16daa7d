/*
 * Stand-in for AndroidX Security's MasterKeys, whose keys live in the Android keystore, which
 * Robolectric does not have. It only names the key; EncryptedSharedPreferences beside it stores in
 * plain preferences.
 */
package androidx.security.crypto;

public final class MasterKeys {
    public static final String AES256_GCM_SPEC = "AES256_GCM";

    private MasterKeys() {
    }

    public static String getOrCreate(String keySpec) {
        return "_androidx_security_master_key_" + keySpec;
    }
}
