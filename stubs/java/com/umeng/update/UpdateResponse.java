// Stand-in for Umeng update (a host service): a new version found by the update check.
package com.umeng.update;

public class UpdateResponse {

    final String version;
    final String updateLog;

    UpdateResponse(String version, String updateLog) {
        this.version = version;
        this.updateLog = updateLog;
    }
}
