package command

/** Receives each hex command string read from a device. */
interface CommandListener {
    fun onCommand(command: String)
}
