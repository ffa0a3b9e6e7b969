package com.nd.smartcan.commons.util.database;

/**
 * An unchecked wrapper, so SQL failures can pass through code that does not declare checked
 * exceptions.
 */
public class SQLExceptionWrapper extends RuntimeException
{
    /**
     * Constructs a new {@code SQLExceptionWrapper} that includes the current stack
     * trace.
     */
    public SQLExceptionWrapper()
    {
    }

    /**
     * Constructs a new {@code SQLExceptionWrapper} with the current stack trace and
     * the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public SQLExceptionWrapper(String detailMessage)
    {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code SQLExceptionWrapper} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param message
     *            the detail message for this exception.
     * @param cause
     *            the cause of this exception, may be {@code null}.
     */
    public SQLExceptionWrapper(String message, Throwable cause)
    {
        super(message, cause);
    }

}
