/*
 * Holds a registration reply's message, result and four tile numbers; from reads them out of
 * KeyValuePairs and returns either the first error string it meets or the built object.
 */
package com.evsania.api.data;

import com.welrotec.mdtlib.functional.Either;
import com.evsania.api.KeyValuePairs;

import java.util.HashMap;

public class RegistrationResponse
{
    private final String _message;
    private final String _result;
    private final int _tile1;
    private final int _tile2;
    private final int _tile3;
    private final int _tile4;

    public RegistrationResponse(String message, String result, int tile1, int tile2, int tile3, int tile4)
    {
        _message = message;
        _result = result;
        _tile1 = tile1;
        _tile2 = tile2;
        _tile3 = tile3;
        _tile4 = tile4;
    }


    public String message()
    {
        return _message;
    }

    public String result()
    {
        return _result;
    }

    /**
     * Builds a new map on each call, keying positions 0 to 3 to tile1 to tile4, so a caller can
     * change it without touching this object; with all defaults it is {0=1, 1=2, 2=3, 3=4}.
     */
    public HashMap<Integer,Integer> tilesHashMap()
    {
        HashMap<Integer,Integer> hashMap = new HashMap<>();
        hashMap.put(0,_tile1);
        hashMap.put(1,_tile2);
        hashMap.put(2,_tile3);
        hashMap.put(3,_tile4);
        return hashMap;
    }

    /**
     * Message is checked before result, so when both reads fail the message error is the one
     * returned.
     */
    public static Either<String, RegistrationResponse> from(KeyValuePairs pairs)
    {
        final Either<String, String> message = pairs.asString("message");
        if (message.left().isPresent())
            return Either.left(message.left().get());
        final Either<String, String> result = pairs.asString("result");
        if (result.left().isPresent())
            return Either.left(result.left().get());

        // Tile read errors are dropped, not returned: a missing or unreadable tile takes its
        // position number, so an absent tile3 gives 3.
        final int tile1 = pairs.asInteger("tile1").right().orElse(1);
        final int tile2 = pairs.asInteger("tile2").right().orElse(2);
        final int tile3 = pairs.asInteger("tile3").right().orElse(3);
        final int tile4 = pairs.asInteger("tile4").right().orElse(4);

        return Either.right(new RegistrationResponse(
                message.right().get(),
                result.right().get(),
                tile1,tile2,tile3,tile4
        ));
    }

    @Override
    public String toString() {
        return "RegistrationResponse{" +
                "_message = " + _message +
                ",_result = " + _result +
                "}";
    }
}
