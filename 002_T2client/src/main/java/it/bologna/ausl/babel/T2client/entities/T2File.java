package it.bologna.ausl.babel.T2client.entities;

import java.util.Date;

/**
 * Metadati di un file del T2, letti e scritti da Gson.
 */
public class T2File {
    private String source;
    private String sourceId;
    private String sourcePath;
    private Date sourceTs;
    private String sourceMd5;
    private String sourceMetadata;
    private String mimeType;
    private Long size;
    private Date uploadTs;

    public T2File(String source, String sourceId, String sourcePath, Date sourceTs, String sourceMd5,
            String sourceMetadata, String mimeType, Long size, Date uploadTs) {
        this.source = source;
        this.sourceId = sourceId;
        this.sourcePath = sourcePath;
        this.sourceTs = sourceTs;
        this.sourceMd5 = sourceMd5;
        this.sourceMetadata = sourceMetadata;
        this.mimeType = mimeType;
        this.size = size;
        this.uploadTs = uploadTs;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public Date getSourceTs() {
        return sourceTs;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public String getSourceMetadata() {
        return sourceMetadata;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getSize() {
        return size;
    }

    public Date getUploadTs() {
        return uploadTs;
    }
}
