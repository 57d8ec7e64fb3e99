package ym.android.rest.client;

/**
 * Turns a response body (already un-gzipped, UTF-8) into the object Response.getEntity returns.
 */
public interface EntityReader {

    Object read(String body);
}
