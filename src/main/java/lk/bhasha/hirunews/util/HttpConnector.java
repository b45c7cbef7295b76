package lk.bhasha.hirunews.util;

/**
 * Held by Deserializer, which makes its requests through its own postDataOnGet.
 */
public class HttpConnector {
}
