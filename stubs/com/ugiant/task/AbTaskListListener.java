// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.task;

import java.util.List;

public interface AbTaskListListener {
    List<?> getList();

    void update(List<?> results);
}
