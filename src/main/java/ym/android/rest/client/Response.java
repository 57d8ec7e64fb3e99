package ym.android.rest.client;

/**
 * The status of a finished request and its body as read by the client's EntityReader. The entity
 * is null when the status is not 2xx or the reader could not read the body.
 */
public class Response {

    private final int httpStatus;
    private final Object entity;

    public Response(int httpStatus, Object entity) {
        this.httpStatus = httpStatus;
        this.entity = entity;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public Object getEntity() {
        return entity;
    }
}
