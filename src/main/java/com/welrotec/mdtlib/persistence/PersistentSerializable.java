/*
 * Persists any Serializable value as a string: objectToString writes it with Java serialization
 * and encodes the bytes with Base64Coder, and stringToObject reverses both steps. get decodes the
 * stored string and set encodes the value; a failure in either conversion prints the stack trace
 * and yields null.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentSerializable<Type extends Serializable> extends PersistentValue<Type> {

    public PersistentSerializable(Context context, String keyName, Type defaultValue) {
        super(context, keyName, defaultValue);
    }

    /**
     * Returns null on IOException, which set then passes to putString, removing the key.
     */
    public static String objectToString(Serializable serializable) {
        String result;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ObjectOutputStream o = new ObjectOutputStream(byteArrayOutputStream);
            o.writeObject(serializable);

            byte[] bytes = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();

            result = new String(Base64Coder.encode(bytes));
        }
        catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Catches every exception, including a malformed string or a class that cannot be found, and
     * returns null instead of throwing.
     */
    public static Object stringToObject(String string) {
        Object result;

        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(Base64Coder.decode(string)));
            result = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    //region PersistentValue abstract methods
    @Override
    protected Type get(SharedPreferences preferences, String keyName, Type defaultValue) {
        Type result;
        // Like the other subclasses, a missing key yields the constructor default.
        String string = preferences.getString(keyName, null);

        if (string == null) {
            result = defaultValue;
        }
        else {
            // The cast is unchecked, so a stored object of another class fails only where the
            // caller uses it, and a corrupt string yields null rather than the default.
            result = (Type)stringToObject(string);
        }
        return result;
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, Type value) {
        if (value != null) {
            editor.putString(keyName, objectToString(value));
        }
        else {
            // Putting null removes the key, so a later read returns the default.
            editor.putString(keyName, null);
        }
    }
    //endregion
}
