// Stand-in for the picture preview library's item type (com.previewlibrary), which no registry
// here serves.
package com.previewlibrary;

public interface IThumbViewInfo {
    String getUrl();
}
