package unnamed;

/** Stands in for OkGo's com.lzy.okgo.model.Response: a body or the exception that stopped it. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
