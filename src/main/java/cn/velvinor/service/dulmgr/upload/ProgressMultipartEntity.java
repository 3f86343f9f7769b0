/*
 * Multipart entity whose writeTo sends every body byte through a ProgressOutputStream, so
 * UploadTask gets progress reports and cancel checks while HttpClient sends the request.
 */
package cn.velvinor.service.dulmgr.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

class ProgressMultipartEntity extends MultipartEntity {
	final UploadTask owner;

	public ProgressMultipartEntity(UploadTask owner, HttpMultipartMode mode) {
		super(mode);
		this.owner = owner;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new ProgressOutputStream(owner,
				outstream));
	}
}
