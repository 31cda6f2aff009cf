package com.intellij.ide.remote.session;

/** The invitations of a session that the invitation panel lists; its members are reached only by hidden keys. */
public interface FileRef extends ItemNode {
}
