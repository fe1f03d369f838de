// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.task;

public class AbTaskItem {
    AbTaskListListener listener;

    public void setListener(AbTaskListListener listener) {
        this.listener = listener;
    }
}
