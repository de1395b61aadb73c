/*
 * Loads optional interface art from the app assets and from a data folder on disk, then offers
 * drawing helpers built on it: text drawn from a glyph atlas with a cached glow bitmap, and gold,
 * stone, shading and ember shaders. carregarBases and carregar fill the static bitmaps and font
 * metrics, and texto, largura and glifos read those fields afterwards. reempacotar rewrites the
 * glyph map in place, so the positions glifos reads later point into the repacked bitmap, not into
 * fonte.png. Every loader swallows its failures and leaves null, and the drawing code treats null
 * as the cue to use the system serif or a gradient.
 */
package com.bririfen.gowcollection;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carrega e desenha a arte da interface: pedra, ouro, fonte em atlas e brilhos. Cada asset é opcional; se
 * faltar, cai um desenho equivalente.
 */
final class Arte {
    // tons de ouro e brasa usados nos gradientes
    static final int OURO = 0xFFD9AE5B;
    static final int OURO_CLARO = 0xFFF6DE97;
    static final int OURO_MEIO = 0xFF9A6A26;
    static final int OURO_ESCURO = 0xFF5A3A12;
    static final int BRASA = 0xFFFF7A1A;
    static final int BRASA_FUNDA = 0xFFB3260C;
    /**
     * Decoded from icone.png by carregar, downsampled until its longest side is at most 512 px;
     * null if the file is absent.
     */
    static Bitmap omegaFogo;

    /**
     * rocha backs the shader in pedra and fonte is the repacked atlas that glifos draws from; all
     * stay null until carregar runs or when their files are missing.
     */
    static Bitmap rocha, haste, friso, fonte;
    static Bitmap baseSolta, baseApertada; // os dois estados do botão
    // icones[i] = ui/icone_i.png (0..9); nulo se o asset faltar
    static Bitmap[] icones;
    static final Typeface SERIFA = Typeface.create("serif", Typeface.BOLD);
    /**
     * After reempacotar, entries 0 and 1 of each array are positions inside fonte, while width,
     * height and top still come from the file.
     */
    private static JSONObject glifos;       // caractere → [x,y,largura,altura,topo] no atlas
    /**
     * These defaults stay when fonte.json is not applied; capital is the atlas height that a
     * requested fontSize maps to, so fontSize 38 with capital 76 draws glyphs at half size.
     */
    private static float capital = 76f, escala = 4f, espaco = 32f, entre = 4f; // métricas da fonte
    /**
     * Cached by text, rounded size, colour, shadow colour and radius; position and centring are
     * left out because the bitmap is placed later, and at most 64 entries are kept, evicting the
     * least recently used.
     */
    private static final LruCache<String, Bitmap> brilhos = new LruCache<>(64); // texto com brilho já montado
    private static final Paint COLAR = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set before any disk read, so a partial or failed load is not retried while the process
     * lives.
     */
    private static boolean lida; // a arte do disco só é lida uma vez

    /** Carrega dos assets os dois estados do botão e os ícones. */
    static synchronized void carregarBases(AssetManager am) {
        // A non-null baseSolta marks the work as done; if loading failed both stay null and a
        // later call tries again, icons included.
        if (baseSolta != null) return;
        // Opening both streams in one try means a failure on either file clears both states, so
        // the button never has only one of them.
        try (InputStream solta = am.open("ui/base_solta.png");
             InputStream apertada = am.open("ui/base_apertada.png")) {
            baseSolta = BitmapFactory.decodeStream(solta);
            baseApertada = BitmapFactory.decodeStream(apertada);
        } catch (Exception e) {
            baseApertada = null;
            baseSolta = null;
        }
        // Each icon is loaded on its own, so a missing icone_i.png leaves only slot i null.
        icones = new Bitmap[10];
        for (int i = 0; i < icones.length; i++) {
            try (InputStream in = am.open("ui/icone_" + i + ".png")) {
                icones[i] = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                icones[i] = null;
            }
        }
    }

    /** Lê a arte de data/ui-arte e a fonte em atlas (fonte.json + fonte.png). */
    static synchronized void carregar(File base) {
        if (lida) return;
        lida = true;
        File dir = new File(base, "data/ui-arte");
        // Each image has its own size cap; abrir returns null for a missing or undecodable file,
        // which pedra and the other callers handle.
        rocha = abrir(new File(dir, "rocha.jpg"), 512);
        omegaFogo = abrir(new File(dir, "icone.png"), 512);
        friso = abrir(new File(dir, "friso.png"), 1024);
        haste = abrir(new File(dir, "haste.png"), 512);
        try {
            File json = new File(dir, "fonte.json");
            // The JSON is read whole into a buffer sized from the file length and parsed as UTF-8.
            int n = (int) json.length();
            byte[] bs = new byte[n];
            try (FileInputStream in = new FileInputStream(json)) {
                int lido = 0;
                while (lido < n) lido += in.read(bs, lido, n - lido);
            }
            JSONObject meta = new JSONObject(new String(bs, StandardCharsets.UTF_8));
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Full ARGB keeps the glyph alpha edges precise, which the tint and glow both rely on.
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap atlas = BitmapFactory.decodeFile(new File(dir, "fonte.png").getPath(), o);
            // The glyph map and metrics are adopted only when the atlas decodes; otherwise glifos
            // stays null and text falls back to the system serif.
            if (atlas != null) {
                glifos = meta.getJSONObject("glifos");
                fonte = reempacotar(atlas, glifos);
                // The source atlas is freed once every glyph is copied into the repacked bitmap.
                atlas.recycle();
                capital = (float) meta.getDouble("capital");
                escala = (float) meta.getDouble("escala");
                espaco = (float) meta.getDouble("espaco");
                entre = (float) meta.getDouble("entre");
            }
        } catch (Exception e) {
            // texto and largura need both fonte and glifos, so clearing fonte is enough to force
            // the fallback even if the glyph map was already assigned.
            fonte = null;
        }
    }

    /** Copia os glifos em linhas de 4096px de largura e atualiza a posição de cada um no JSON. */
    private static Bitmap reempacotar(Bitmap atlas, JSONObject mapa) throws JSONException {
        // First pass finds the tallest glyph (entry 3), used as one fixed height for every row.
        Iterator<String> it = mapa.keys();
        int altura = 0;
        while (it.hasNext()) {
            altura = Math.max(altura, mapa.getJSONArray(it.next()).getInt(3));
        }
        // Keys are copied into a list so the layout pass and the copy pass walk the same order.
        List<String> chaves = new ArrayList<>();
        Iterator<String> it2 = mapa.keys();
        while (it2.hasNext()) {
            chaves.add(it2.next());
        }
        Map<String, int[]> pos = new HashMap<>();
        int y = 0;
        int x = 0;
        for (String k : chaves) {
            int gw = mapa.getJSONArray(k).getInt(2);
            // Shelf packing with 4 px gaps: with altura 80 and widths 2000, 2000, 200, the first
            // two sit at x 0 and 2004, and the third would end at 4208, so it moves to y 84, x 0.
            if (x + gw > 4096) {
                y += altura + 4;
                x = 0;
            }
            pos.put(k, new int[]{x, y});
            x += gw + 4;
        }
        // Height y + altura covers the last row, whose top is y.
        Bitmap out = Bitmap.createBitmap(4096, y + altura, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(out);
        Rect src = new Rect();
        Rect dst = new Rect();
        for (String k : chaves) {
            JSONArray g = mapa.getJSONArray(k);
            int[] p = pos.get(k);
            src.set(g.getInt(0), g.getInt(1), g.getInt(0) + g.getInt(2), g.getInt(1) + g.getInt(3));
            dst.set(p[0], p[1], p[0] + g.getInt(2), p[1] + g.getInt(3));
            can.drawBitmap(atlas, src, dst, null);
            // Only x and y are rewritten; width, height and top offset stay as read from the file.
            g.put(0, p[0]);
            g.put(1, p[1]);
        }
        return out;
    }

    /** Recorta o bitmap ao retângulo dos pixels visíveis (alfa acima de 24). */
    private static Bitmap recortar(Bitmap src) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        int maxX = -1, maxY = -1, minX = w, minY = h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The unsigned shift takes the alpha byte as 0..255, and values of 24 or less
                // count as empty so faint haze does not widen the box.
                if (pix[y * w + x] >>> 24 > 24) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // When no pixel passes, maxX stays -1 below minX and the source is returned unchanged.
        if (maxX >= minX && maxY >= minY) {
            Bitmap out = Bitmap.createBitmap(src, minX, minY, maxX - minX + 1, maxY - minY + 1);
            // createBitmap can hand back the same instance when the crop covers the whole image,
            // and recycling it then would destroy the result.
            if (out != src) src.recycle();
            return out;
        }
        return src;
    }

    /** Corta a parte de cima ao centro e a recorta num círculo. */
    private static Bitmap cabecaDoVelo(Bitmap src) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        // Keeps 44% of the width starting at 42% and the top 42%; a 1000×1000 source gives a
        // 440×420 crop at x 420.
        Bitmap corte = Bitmap.createBitmap(src, (int) (w * 0.42f), 0, (int) (w * 0.44f), (int) (h * 0.42f));
        // The input is recycled here, so callers must not use the bitmap they passed in.
        src.recycle();
        Bitmap out = Bitmap.createBitmap(corte.getWidth(), corte.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(out);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // An opaque circle of radius 48% of the shorter side acts as a mask; SRC_IN then keeps the
        // crop's pixels only where the circle was drawn.
        can.drawCircle(out.getWidth() / 2f, out.getHeight() / 2f, Math.min(out.getWidth(), out.getHeight()) * 0.48f, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        can.drawBitmap(corte, 0f, 0f, p);
        corte.recycle();
        return out;
    }

    /** Converte a luminância em alfa e triplica os canais de cor (nulo se não houver bitmap). */
    private static Bitmap chaveLuz(Bitmap src) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < pix.length; i++) {
            int r3 = ((pix[i] >> 16) & 0xFF) * 3;
            int g = (pix[i] >> 8) & 0xFF;
            int b = pix[i] & 0xFF;
            // Luminance weights red, green and blue 3:6:1 over 10, minus 34, times 6, clamped:
            // white gives 221×6, clamped to 255, grey 50 gives 96, and anything at 34 or below
            // becomes fully transparent.
            int luz = Math.max(0, Math.min(255, ((g * 6 + r3 + b) / 10 - 34) * 6));
            // Colour channels are tripled and clamped at 255, so dim pixels keep a bright tint
            // while their alpha comes from luminance.
            pix[i] = (luz << 24) | (Math.min(255, r3) << 16) | (Math.min(255, g * 3) << 8) | Math.min(255, b * 3);
        }
        Bitmap out = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
        src.recycle();
        return out;
    }

    /** Abre uma imagem reduzindo por potências de 2 até caber em maxDim. */
    private static Bitmap abrir(File arq, int maxDim) {
        if (!arq.isFile()) return null;
        BitmapFactory.Options bd = new BitmapFactory.Options();
        bd.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arq.getPath(), bd);
        int amostra = 1;
        while (Math.max(bd.outWidth, bd.outHeight) / amostra > maxDim) amostra *= 2;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = amostra;
        return BitmapFactory.decodeFile(arq.getPath(), o); // null se o arquivo não decodificar
    }

    /**
     * Desenha o texto com a fonte do atlas; se a Paint tem sombra, monta (e guarda em cache) um bitmap com o
     * brilho. Sem atlas, usa a serifa do sistema em caixa-alta. Se centro, cx é o meio do texto. Retorna a largura.
     */
    static float texto(Canvas can, String s, float cx, float y, float fontSize, Paint pint, boolean centro) {
        float w = largura(s, fontSize, pint);
        // With centro, x moves left by half the width that largura measured, which uses the same
        // advances as the drawing.
        float x = centro ? cx - w / 2f : cx;
        if (fonte != null && glifos != null) {
            float rSh = pint.getShadowLayerRadius();
            // A shadow radius below 0.5 draws glyphs straight onto the canvas; glifos uses its own
            // Paint, so the Paint's shadow layer is never drawn directly.
            if (rSh >= 0.5f) {
                int ro = Math.round(rSh);
                String bk = s + "|" + Math.round(fontSize) + "|" + pint.getColor() + "|" + pint.getShadowLayerColor() + "|" + ro;
                int pad = ro * 2 + 2; // margem para o desfoque
                // The baseline sits pad + 1.4×fontSize from the top; with fontSize 20 and radius
                // 3, pad is 8, by is 36 and the bitmap is ceil(37 + 16) = 53 px tall.
                float bx = pad, by = pad + fontSize * 1.4f; // origem do texto dentro do bitmap
                Bitmap bm = brilhos.get(bk);
                if (bm == null) {
                    int bw = (int) Math.ceil(w + 2f * pad), bh = (int) Math.ceil(1.85f * fontSize + 2f * pad);
                    Bitmap base = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                    glifos(new Canvas(base), s, bx, by, fontSize, pint);
                    Paint blur = new Paint();
                    blur.setMaskFilter(new BlurMaskFilter(ro, BlurMaskFilter.Blur.NORMAL));
                    int[] off = new int[2];
                    // extractAlpha with the blur paint yields the blurred mask plus the offset,
                    // possibly negative, at which it lines up with base.
                    Bitmap alpha = base.extractAlpha(blur, off);
                    bm = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cb = new Canvas(bm);
                    Paint pin = new Paint();
                    pin.setColor(pint.getShadowLayerColor());
                    // Drawing the mask twice builds up the glow's opacity.
                    cb.drawBitmap(alpha, off[0], off[1], pin); // o brilho desenhado duas vezes
                    cb.drawBitmap(alpha, off[0], off[1], pin);
                    cb.drawBitmap(base, 0f, 0f, null); // e o texto nítido por cima
                    alpha.recycle();
                    base.recycle();
                    brilhos.put(bk, bm);
                }
                // Subtracting bx and by puts the bitmap's text origin exactly at (x, y).
                can.drawBitmap(bm, x - bx, y - by, COLAR);
            } else {
                glifos(can, s, x, y, fontSize, pint);
            }
        } else {
            // Same typeface, 1.38 scale, letter spacing and upper case as largura, so the returned
            // width matches what is drawn.
            Paint lp = new Paint(pint);
            lp.setTypeface(SERIFA);
            lp.setTextSize(fontSize * 1.38f);
            lp.setLetterSpacing(0.06f);
            can.drawText(s.toUpperCase(), x, y, lp);
        }
        return w;
    }

    /** Desenha o texto glifo a glifo do atlas, tingido com a cor da Paint. */
    private static void glifos(Canvas can, String s, float x, float ybase, float fs, Paint pint) {
        // s1 converts atlas pixels to output pixels for every advance and glyph box.
        float s1 = fs / capital;
        Paint gp = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A colour filter already on the Paint takes precedence over the plain tint.
        gp.setColorFilter(pint.getColorFilter() != null ? pint.getColorFilter() : tingir(pint.getColor()));
        // The tint matrix leaves alpha untouched, so the Paint's alpha is applied separately here.
        gp.setAlpha(Color.alpha(pint.getColor()));
        Rect src = new Rect();
        RectF dst = new RectF();
        // Walks by code point so a surrogate pair is looked up as one glyph.
        for (int ci = 0; ci < s.length(); ) {
            int cp = s.codePointAt(ci);
            ci += Character.charCount(cp);
            JSONArray g = glifo(cp);
            // A character without a glyph, such as a space, only advances by espaco.
            if (g == null) { x += espaco * s1; continue; }
            int gx = g.optInt(0), gy = g.optInt(1), gw = g.optInt(2), gh = g.optInt(3), ha = g.optInt(4);
            src.set(gx, gy, gx + gw, gy + gh);
            // Entry 4 is the glyph's height above the baseline in atlas pixels, which places its
            // top.
            float top = ybase - ha * s1;
            dst.set(x, top, x + gw * s1, top + gh * s1);
            can.drawBitmap(fonte, src, dst, gp);
            // Advance is glyph width plus entre, scaled; largura adds exactly the same amount.
            x += (gw + entre) * s1;
        }
    }

    /** Largura que o texto ocuparia. */
    static float largura(String s, float fontSize, Paint pint) {
        if (fonte != null && glifos != null) {
            float s1 = fontSize / capital, w = 0;
            for (int ci = 0; ci < s.length(); ) {
                int cp = s.codePointAt(ci);
                ci += Character.charCount(cp);
                JSONArray g = glifo(cp);
                // With capital 76 and fontSize 38, s1 is 0.5, so a glyph 40 px wide with entre 4
                // adds 22.
                w += (g == null ? espaco : g.optInt(2) + entre) * s1;
            }
            return w;
        }
        Paint lp = new Paint(pint);
        lp.setTypeface(SERIFA);
        lp.setTextSize(fontSize * 1.38f);
        lp.setLetterSpacing(0.06f);
        return lp.measureText(s.toUpperCase());
    }

    /** O glifo do codepoint; se não houver, tenta a letra sem acento. */
    private static JSONArray glifo(int cp) {
        String ch = new String(Character.toChars(cp));
        JSONArray g = glifos.optJSONArray(ch);
        if (g != null) return g;
        // NFD splits an accented letter into base plus combining marks, and stripping the marks
        // turns é into e.
        String semAcento = Normalizer.normalize(ch, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // A lone combining mark normalises to an empty string, which has no glyph.
        return semAcento.isEmpty() ? null : glifos.optJSONArray(semAcento);
    }

    /** Filtro que multiplica os canais de cor pela cor dada. */
    static ColorMatrixColorFilter tingir(int cor) {
        // Each colour channel is multiplied by the tint's fraction, so white atlas pixels take the
        // tint exactly and alpha is kept.
        float r = Color.red(cor) / 255f, g = Color.green(cor) / 255f, b = Color.blue(cor) / 255f;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 1, 0}));
    }

    /** Gradiente de ouro circular em volta de (cx, cy). */
    static Shader ouro(float cx, float cy) {
        // With null positions the colours are spaced evenly around the circle; starting and ending
        // on OURO_MEIO avoids a seam at the wrap.
        return new SweepGradient(cx, cy, new int[]{OURO_MEIO, OURO_CLARO, OURO, OURO_ESCURO,
                OURO, OURO_CLARO, OURO_MEIO, OURO_ESCURO, OURO_MEIO}, null);
    }

    /** Gradiente de ouro linear. */
    static Shader ouroLinear(float x1, float y1, float x2, float y2) {
        return new LinearGradient(x1, y1, x2, y2, new int[]{OURO_CLARO, OURO, OURO_ESCURO,
                OURO_MEIO, OURO_CLARO}, new float[]{0f, 0.3f, 0.55f, 0.8f, 1f}, Shader.TileMode.CLAMP);
    }

    /** Pinta a Paint com a textura da rocha escurecida ou, sem ela, com um gradiente escuro. */
    static void pedra(Paint pint, float cx, float cy, float r) {
        if (rocha != null) {
            // MIRROR tiling repeats the texture without hard edges; the matrix scales red, green
            // and blue to 55%, 50% and 46% and adds a small offset.
            pint.setShader(new BitmapShader(rocha, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            pint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    0.55f, 0, 0, 0, 6, 0, 0.50f, 0, 0, 4, 0, 0, 0.46f, 0, 2, 0, 0, 0, 1, 0})));
        } else {
            // sem o asset da rocha
            pint.setShader(new RadialGradient(cx - r * 0.3f, cy - r * 0.35f, r * 1.4f,
                    new int[]{0xFF4A443E, 0xFF2A2521, 0xFF141110},
                    new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
            // Clearing the filter keeps a rock filter from an earlier call off the gradient; cx,
            // cy and r are used only on this path.
            pint.setColorFilter(null);
        }
    }

    /** Sombreado radial que escurece as bordas, com o centro um pouco acima. */
    static Shader volume(float cx, float cy, float r) {
        // Fully transparent at the centre, faint at 65% and dark at the edge, over a radius of
        // 1.05r.
        return new RadialGradient(cx, cy - r * 0.25f, r * 1.05f,
                new int[]{0x00000000, 0x22000000, 0xAA000000},
                new float[]{0f, 0.65f, 1f}, Shader.TileMode.CLAMP);
    }

    /** Aura de brasa com a intensidade (0..255) dada. */
    static Shader brasa(float cx, float cy, float raio, int intens) {
        // Intensity is clamped to 0..255 and the middle stop gets two thirds of it: 300 gives 255
        // and 170; the outer stop is fully transparent.
        int pico = Math.max(0, Math.min(255, intens));
        int a1 = pico * 2 / 3;
        return new RadialGradient(cx, cy, raio,
                new int[]{(pico << 24) | 0xFFB040, (a1 << 24) | 0xFF5A10, 0x00B3260C},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP);
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private Arte() {
    }
}
