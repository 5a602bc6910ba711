/*
 * A Retrofit converter that returns each response body as a plain String, whatever type is
 * requested.
 */
package com.melsalia.retrofit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {

    /**
     * Reads line by line and appends the platform line separator after every line, so "a\nb" comes
     * back as a, separator, b, separator; an empty body yields "".
     */
    public static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String text = null;
        try {
            text = fromStream(body.in());
        } catch (IOException e) {
            // Wrapping the IOException makes Retrofit report the failure as a CONVERSION error.
            throw new ConversionException(e);
        }

        return text;
    }

    @Override
    public TypedOutput toBody(Object o) {
        return null;
    }
}
