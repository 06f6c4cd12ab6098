package com.beltevex.lyteRAD;

public class PrimaryKeyException extends DatabaseException
{
    /**Creates an instance of PrimaryKeyException
     * @param message String error message
     */
    public PrimaryKeyException(String message)
    {
        super(message);
    }

}
