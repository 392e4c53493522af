package br.com.quadevo.mdm.libs.android.core;

/**
 * Runnable that carries a module name, which MDMExecutorService uses to tag logged failures.
 */
public abstract class MDMRunnable implements Runnable {

    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Construct this runnable with its module name
     *
     * @param moduleName name of the module, used to categorize logs
     */
    public MDMRunnable(String moduleName) {
        this.moduleName = moduleName;
    }
}
