package valledor.framework.logging;

/**
 * Switch for TagLogger output; nothing is logged until it is set to true.
 */
public class LogConfig {

	public static boolean enabled = false;
}
