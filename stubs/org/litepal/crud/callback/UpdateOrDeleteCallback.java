// Stand-in for LitePal's callback of the same name (LitePal is served by no registry reachable here).
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
