package config;

/**
 * The configuration a ThreadIdIndex carries; no caller reads a member of it.
 */
public class ThreadConfig {
}
