/*
 * Stand-in for MuPDFCore, the wrapper of the native MuPDF renderer (libmupdf.so), which no
 * package registry serves. Written for this project from the calls the viewer makes; the work is
 * handed on to Apache PDFBox: pages are rendered with PDFRenderer and copied into the Bitmap,
 * text is searched with PDFTextStripper, the outline comes from PDDocumentOutline and links from
 * PDAnnotationLink. Only the members the viewer uses are here.
 */
package com.miverel.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MuPDFCore {
	private final File file;
	private PDDocument document;
	private PDFRenderer renderer;

	/**
	 * Opens the file. A file that needs a password opens locked: needsPassword is then true until
	 * authenticatePassword succeeds. Any other failure to read the file is thrown.
	 */
	public MuPDFCore(String path) throws IOException {
		file = new File(path);
		try {
			open(PDDocument.load(file));
		} catch (InvalidPasswordException e) {
			document = null;
		}
	}

	private void open(PDDocument doc) {
		document = doc;
		renderer = new PDFRenderer(doc);
	}

	public synchronized boolean needsPassword() {
		return document == null;
	}

	public synchronized boolean authenticatePassword(String password) {
		try {
			open(PDDocument.load(file, password));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/**
	 * The size of the page as shown, in page units (1/72 inch): the crop box, turned by the page's
	 * rotation.
	 */
	public synchronized PointF getPageSize(int page) {
		PDPage pdPage = document.getPage(page);
		PDRectangle box = pdPage.getCropBox();
		int rotation = ((pdPage.getRotation() % 360) + 360) % 360;
		if (rotation == 90 || rotation == 270) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the part of the page that starts at patchX, patchY and is patchWidth by patchHeight
	 * pixels into bm, with the whole page scaled to sizeX pixels wide. Whatever of the patch lies
	 * outside the page is white.
	 */
	public synchronized void drawPage(int page, Bitmap bm, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight) {
		int[] pixels = new int[patchWidth * patchHeight];
		Arrays.fill(pixels, 0xffffffff);
		try {
			PointF size = getPageSize(page);
			float scale = sizeX / size.x;
			BufferedImage image = renderer.renderImage(page, scale, ImageType.RGB);
			int x0 = Math.max(0, patchX);
			int y0 = Math.max(0, patchY);
			int x1 = Math.min(image.getWidth(), patchX + patchWidth);
			int y1 = Math.min(image.getHeight(), patchY + patchHeight);
			if (x1 > x0 && y1 > y0) {
				image.getRGB(x0, y0, x1 - x0, y1 - y0, pixels,
						(y0 - patchY) * patchWidth + (x0 - patchX), patchWidth);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		bm.setPixels(pixels, 0, patchWidth, 0, 0, patchWidth, patchHeight);
	}

	/**
	 * The links of the page that lead to a page of this document; an empty array when there are
	 * none.
	 */
	public synchronized LinkInfo[] getPageLinks(int page) {
		List<LinkInfo> links = new ArrayList<LinkInfo>();
		try {
			PDPage pdPage = document.getPage(page);
			PDRectangle box = pdPage.getCropBox();
			for (PDAnnotation annotation : pdPage.getAnnotations()) {
				if (!(annotation instanceof PDAnnotationLink)) {
					continue;
				}
				PDAnnotationLink link = (PDAnnotationLink) annotation;
				PDDestination destination = link.getDestination();
				if (destination == null) {
					PDAction action = link.getAction();
					if (action instanceof PDActionGoTo) {
						destination = ((PDActionGoTo) action).getDestination();
					}
				}
				int target = pageOf(destination);
				if (target < 0) {
					continue;
				}
				PDRectangle r = link.getRectangle();
				links.add(new LinkInfo(r.getLowerLeftX() - box.getLowerLeftX(),
						box.getUpperRightY() - r.getUpperRightY(),
						r.getUpperRightX() - box.getLowerLeftX(),
						box.getUpperRightY() - r.getLowerLeftY(), target));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return links.toArray(new LinkInfo[links.size()]);
	}

	private int pageOf(PDDestination destination) throws IOException {
		if (destination instanceof PDNamedDestination) {
			destination = document.getDocumentCatalog()
					.findNamedDestinationPage((PDNamedDestination) destination);
		}
		if (destination instanceof PDPageDestination) {
			PDPageDestination pageDestination = (PDPageDestination) destination;
			if (pageDestination.getPage() != null) {
				return document.getPages().indexOf(pageDestination.getPage());
			}
			return pageDestination.getPageNumber();
		}
		return -1;
	}

	/**
	 * The page a link at x, y (page units) leads to, or -1 where there is no link.
	 */
	public synchronized int hitLinkPage(int page, float x, float y) {
		for (LinkInfo link : getPageLinks(page)) {
			if (link.rect.contains(x, y)) {
				return link.pageNumber;
			}
		}
		return -1;
	}

	/**
	 * The areas, in page units, where the text occurs on the page, case ignored; a hit that runs
	 * over several lines gives one area per line.
	 */
	public synchronized RectF[] searchPage(int page, String text) {
		List<RectF> hits = new ArrayList<RectF>();
		if (text == null || text.length() == 0 || document == null) {
			return new RectF[0];
		}
		try {
			PositionStripper stripper = new PositionStripper();
			stripper.setSortByPosition(true);
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.writeText(document, new StringWriter());
			String pageText = stripper.text.toString().toLowerCase(Locale.ROOT);
			String needle = text.toLowerCase(Locale.ROOT);
			int from = pageText.indexOf(needle);
			while (from >= 0) {
				RectF line = null;
				for (int i = from; i < from + needle.length(); i++) {
					TextPosition p = stripper.positions.get(i);
					if (p == null) {
						continue;
					}
					float bottom = p.getYDirAdj();
					RectF box = new RectF(p.getXDirAdj(), bottom - p.getHeightDir(),
							p.getXDirAdj() + p.getWidthDirAdj(), bottom);
					if (line != null && Math.abs(line.bottom - bottom) < p.getHeightDir() / 2) {
						line.union(box);
					} else {
						line = box;
						hits.add(line);
					}
				}
				from = pageText.indexOf(needle, from + needle.length());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hits.toArray(new RectF[hits.size()]);
	}

	/**
	 * Collects the page's text with the position of each character; separators have no position.
	 */
	private static class PositionStripper extends PDFTextStripper {
		final StringBuilder text = new StringBuilder();
		final List<TextPosition> positions = new ArrayList<TextPosition>();

		PositionStripper() throws IOException {
			super();
		}

		@Override
		protected void writeString(String string, List<TextPosition> textPositions) throws IOException {
			for (TextPosition p : textPositions) {
				String unicode = p.getUnicode();
				for (int i = 0; i < unicode.length(); i++) {
					text.append(unicode.charAt(i));
					positions.add(p);
				}
			}
		}

		@Override
		protected void writeWordSeparator() throws IOException {
			text.append(' ');
			positions.add(null);
		}

		@Override
		protected void writeLineSeparator() throws IOException {
			text.append(' ');
			positions.add(null);
		}
	}

	/**
	 * The document's outline in reading order, each entry with its depth; null when the document
	 * has none.
	 */
	public synchronized OutlineItem[] getOutline() {
		if (document == null) {
			return null;
		}
		PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
		if (outline == null) {
			return null;
		}
		List<OutlineItem> items = new ArrayList<OutlineItem>();
		addOutline(outline, 0, items);
		return items.isEmpty() ? null : items.toArray(new OutlineItem[items.size()]);
	}

	private void addOutline(PDOutlineNode node, int level, List<OutlineItem> items) {
		for (PDOutlineItem item : node.children()) {
			int page = -1;
			try {
				PDPage target = item.findDestinationPage(document);
				if (target != null) {
					page = document.getPages().indexOf(target);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			items.add(new OutlineItem(level, item.getTitle(), page));
			addOutline(item, level + 1, items);
		}
	}

	public synchronized void onDestroy() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			document = null;
		}
	}
}
