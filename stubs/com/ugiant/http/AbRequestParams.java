// Replacement for the maker's library com.ugiant, written from the app's calls (used only as a field type).
package com.ugiant.http;

public class AbRequestParams {
}
