// Small working replacement for the outside graph library's tree settings type (the library is not available here);
// app.layout names it and calls no member on it.
package tree.model;

public interface Settings {
}
