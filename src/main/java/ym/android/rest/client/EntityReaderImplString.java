package ym.android.rest.client;

/**
 * Hands the body back as the String it is.
 */
public class EntityReaderImplString implements EntityReader {

    @Override
    public Object read(String body) {
        return body;
    }
}
