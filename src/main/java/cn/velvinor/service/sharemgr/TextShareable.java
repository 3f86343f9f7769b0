package cn.velvinor.service.sharemgr;

/**
 * A share target that can post plain text; ShareManager offers these in its chooser.
 */
public interface TextShareable {

	void shareText(String text);
}
