/*
 * Approval-prompt options whose toString yields "force" or "auto".
 */
package com.melvivan.api.strava.authenticaton.api;

public enum ApprovalPrompt {
    FORCE("force"),AUTO("auto");

    ApprovalPrompt(String value){
        this.value = value;
    }
    private String value;
    @Override
    public String toString(){
        return this.value;
    }
}
