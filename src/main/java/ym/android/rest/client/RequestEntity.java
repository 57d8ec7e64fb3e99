package ym.android.rest.client;

import java.io.IOException;
import java.util.Map;

/**
 * Turns the entities given to RESTClient.entity(name, value) into the request body.
 */
public interface RequestEntity {

    byte[] write(Map<String, Object> entities) throws IOException;
}
