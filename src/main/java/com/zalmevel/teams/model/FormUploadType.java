/*
 * Marks an upload as either a form image or a form file.
 */
package com.zalmevel.teams.model;

public enum FormUploadType {
    formImage,
    formFile
}
