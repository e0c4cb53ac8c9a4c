/*
 * Reads the function flag tables of version types 0, 1 and 2 from the native library once, when
 * the companion is first used. Each query then picks a table by mode and reports whether the byte
 * at a fixed index is exactly 1.
 */
package com.melvivan.module.device.pikalite.config

import android.util.Log
import com.melvivan.module.device.pikalite.manager.Pika2CCodeLibManager

class Pika2Config {
    companion object {

        // Function flags for each version type
        private val functionsType0 =
            Pika2CCodeLibManager.getInstance().getVersionTypeFunctions(0)

        private val functionsType1 =
            Pika2CCodeLibManager.getInstance().getVersionTypeFunctions(1)

        private val functionsType2 =
            Pika2CCodeLibManager.getInstance().getVersionTypeFunctions(2)

        /**
         * Mode -1 shares type 2's table, and any other unknown mode falls back to type 0; for
         * example, mode 5 reads functionsType0.
         */
        private fun getFunctions(mode: Int): ByteArray {
            val functions = when (mode) {
                -1 -> functionsType2
                0 -> functionsType0
                1 -> functionsType1
                2 -> functionsType2
                else -> functionsType0
            }

            // Logs on every lookup, so each flag query writes one debug line.
            Log.d(
                "Pika2Config",
                "versionType:$mode  Functions:${functions.joinToString { it.toString() }}"
            )
            return functions
        }

        fun isFlag2Set(mode: Int): Boolean {
            val functions = getFunctions(mode)
            // A flag counts as set only at value 1. The table needs at least three entries for
            // this index.
            return functions[2].toInt() == 1
        }

        fun isFlag4Set(mode: Int): Boolean {
            val functions = getFunctions(mode)
            return functions[4].toInt() == 1
        }

        fun isFlag3Set(mode: Int): Boolean {
            val functions = getFunctions(mode)
            return functions[3].toInt() == 1
        }

        // The function table comes from the native library; the tree names only these two uses of
        // it, read as its first two flags.
        fun supportsController(mode: Int): Boolean = isFlag2Set(mode)

        fun supportsOffRoad(mode: Int): Boolean = isFlag3Set(mode)

        fun isFlag7Set(mode: Int): Boolean {
            val functions = getFunctions(mode)
            // This index needs a table of at least eight entries.
            return functions[7].toInt() == 1
        }

    }

}
