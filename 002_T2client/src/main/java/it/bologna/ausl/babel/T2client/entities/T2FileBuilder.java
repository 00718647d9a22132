/*
 * Fluent builder for T2File: each setter stores one value and returns the builder so calls can be
 * chained, and createT2File hands all collected values to the T2File constructor.
 */
package it.bologna.ausl.babel.T2client.entities;

import java.util.Date;

public class T2FileBuilder {
    private String source;
    private String sourceId;
    private String sourcePath;
    private Date sourceTs;
    private String sourceMd5;
    private String sourceMetadata;
    private String mimeType;
    private Long size;
    private Date uploadTs;
    
    public T2FileBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public T2FileBuilder setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public T2FileBuilder setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public T2FileBuilder setSourceTs(Date sourceTs) {
        this.sourceTs = sourceTs;
        return this;
    }

    public T2FileBuilder setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
        return this;
    }

    public T2FileBuilder setSourceMetadata(String sourceMetadata) {
        this.sourceMetadata = sourceMetadata;
        return this;
    }

    public T2FileBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public T2FileBuilder setSize(Long size) {
        this.size = size;
        return this;
    }

    public T2FileBuilder setUploadTs(Date uploadTs) {
        this.uploadTs = uploadTs;
        return this;
    }
    
    /**
     * Passes the nine values by position, so their order must match T2File's constructor; fields
     * never set go in as null, and each call makes a new T2File.
     */
    public T2File createT2File() {
        return new T2File(source, sourceId, sourcePath, sourceTs, sourceMd5, sourceMetadata, mimeType, size, uploadTs);
    }
}
