package app.soundpool

/**
 * The low-latency (sound pool) player a PlayerSource may be set on; no caller reads a member of it.
 */
class SoundPoolPlayer
