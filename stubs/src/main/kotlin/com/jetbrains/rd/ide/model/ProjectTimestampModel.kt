// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

/** The project an action event was made in, as sent with the event. */
class ProjectTimestampModel(val projectId: RdProjectId)
