package util.server;

/**
 * Empty place holder.
 */
public class ServerDemo {
}
