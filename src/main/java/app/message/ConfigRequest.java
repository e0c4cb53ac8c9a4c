/*
 * Command with code 0xC2 carrying a ConfigParam, named by this class's simple name.
 */
package app.message;

import app.protocol.SimpleCommand;

import dranofen.ConfigParam;

/**
 * 指令 0xC2，入参 ConfigParam
 */
public class ConfigRequest extends SimpleCommand<ConfigParam> {
    public ConfigRequest(ConfigParam param) {
        super(0xC2, ConfigRequest.class.getSimpleName(), param);
    }
}
