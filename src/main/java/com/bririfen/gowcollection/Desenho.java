package com.bririfen.gowcollection;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Dibuja en bitmaps los botones del control en pantalla: esferas de vidrio con icono y
 * sello opcional, botones de letra, direccional, analógico y menú.
 *
 * Cada dibujante devuelve un lienzo cuadrado de lado 2·(r + folga(r)), es decir,
 * de semilado radio·1.6, para que sombras, halos y sellos quepan dentro.
 */
final class Desenho {

    // --- paleta ---
    static final int AZUL     = 0xFF3D7BE0;
    static final int VERMELHO = 0xFFD8392B;
    static final int DOURADO  = 0xFFD4A24C;
    static final int ROXO     = 0xFF9B5BE0;
    static final int CINZA    = 0xFF8A8F99;

    // --- colores de los símbolos PlayStation de los sellos ---
    private static final int CREME = 0xFFF4EBDA;
    /**
     * Indexed by TRIANGULO..QUADRADO, so the entry order must match those constants.
     */
    private static final int[] COR_PS = {
            0xFF3FD6B4, // triángulo
            0xFFFF5A52, // círculo
            0xFF6EA6FF, // cruz
            0xFFF18CD5  // cuadrado
    };
    /**
     * These values index COR_PS directly and must stay 0..3.
     */
    static final int TRIANGULO = 0;
    static final int CIRCULO   = 1;
    static final int CRUZ      = 2;
    static final int QUADRADO  = 3;

    private static final Typeface LETRA =
            Typeface.create("sans-serif-condensed", Typeface.BOLD);

    private Desenho() {}

    /** Lienzo ARGB transparente de al menos 1×1 píxel. */
    static Bitmap novo(float ancho, float alto) {
        // Each side is rounded up so a fractional size never clips the drawing, and clamped to 1
        // because a bitmap cannot be created with a zero side; for example, 10.2 becomes 11 and r
        // = 0 gives 1×1.
        return Bitmap.createBitmap(Math.max(1, (int) Math.ceil(ancho)),
                Math.max(1, (int) Math.ceil(alto)), Bitmap.Config.ARGB_8888);
    }

    /** Todo el fichero pinta con lo mismo: antialias + filtrado de bitmap */
    static Paint newPaint() {
        // Bitmap filtering matters because bases, icons and the menu image are all drawn scaled.
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    static int alfa(int color, int a) {
        // This replaces the alpha byte. a must be 0..255: higher bits are shifted out of the int,
        // so 256 becomes alpha 0.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Each channel moves toward 255 by fraction f and alpha is kept; for example, red 0x3D (61)
     * with f = 0.35 gives 61 + 194·0.35 = 128. f outside 0..1 leaves the channel range.
     */
    static int clarear(int c, float f) {
        return Color.argb(Color.alpha(c),
                (int) (Color.red(c)   + (255 - Color.red(c))   * f),
                (int) (Color.green(c) + (255 - Color.green(c)) * f),
                (int) (Color.blue(c)  + (255 - Color.blue(c))  * f));
    }

    /**
     * Each channel is scaled toward 0 and alpha is kept; for example, red 61 with f = 0.35 gives
     * 39.
     */
    static int escurecer(int c, float f) {
        return Color.argb(Color.alpha(c),
                (int) (Color.red(c)   * (1 - f)),
                (int) (Color.green(c) * (1 - f)),
                (int) (Color.blue(c)  * (1 - f)));
    }

    /**
     * Esfera "vidrio": sombra difusa, halo del color del botón (sólo apretado), cuerpo
     * oscuro teñido, resplandor del color en el borde, anillo en degradado, borde fino
     * y brillo especular en la mitad superior.
     */
    private static void vidro(Canvas c, float cx, float cy, float r, int cor, boolean apertado) {
        // sombra difusa bajo la esfera
        Paint sh = newPaint();
        sh.setColor(0x90000000);
        sh.setMaskFilter(new BlurMaskFilter(0.16f * r, BlurMaskFilter.Blur.NORMAL));
        c.drawCircle(cx, cy + 0.06f * r, 1.02f * r, sh);

        // halo del color del botón, sólo apretado
        if (apertado) {
            Paint halo = newPaint();
            halo.setShader(new RadialGradient(cx, cy, 1.5f * r,
                    alfa(cor, 170), alfa(cor, 0), Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, 1.5f * r, halo);
        }

        // cuerpo: degradado radial con el centro desplazado hacia arriba
        Paint p = newPaint();
        p.setShader(new RadialGradient(cx, cy - 0.35f * r, 1.25f * r,
                new int[] { apertado ? alfa(escurecer(cor, 0.35f), 235) : 0xD82A2E36,
                            apertado ? alfa(escurecer(cor, 0.65f), 235) : 0xD0141619,
                            0xE00A0B0D },
                new float[] { 0f, 0.6f, 1f }, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, p);

        // resplandor del color junto al borde
        Paint muesca = newPaint();
        muesca.setShader(new RadialGradient(cx, cy, r,
                new int[] { 0x00000000, 0x00000000, alfa(cor, apertado ? 150 : 90) },
                new float[] { 0f, 0.72f, 1f }, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, muesca);

        // anillo en degradado vertical: claro arriba, oscuro abajo
        Paint anillo = newPaint();
        anillo.setStyle(Paint.Style.STROKE);
        anillo.setStrokeWidth(0.11f * r);
        anillo.setShader(new LinearGradient(cx, cy - r, cx, cy + r,
                clarear(cor, apertado ? 0.6f : 0.35f), escurecer(cor, 0.35f),
                Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r * 0.945f, anillo);

        // borde fino, más luminoso apretado
        Paint borde = newPaint();
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(0.025f * r);
        borde.setColor(apertado ? 0xCCFFFFFF : 0x66FFFFFF);
        c.drawCircle(cx, cy, r, borde);

        // brillo especular en la mitad superior
        Paint brillo = newPaint();
        brillo.setShader(new LinearGradient(cx, cy - r, cx, cy,
                0x30FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r * 0.86f, brillo);
    }

    /**
     * Icono del botón: si hay imagen cargada en Arte.icones, primero su silueta con un
     * resplandor exterior del color del botón y encima la propia imagen (aclarada al
     * apretar). Si no, el icono por trazos de Icones en acabado metálico.
     */
    static void icone(Canvas c, int iconeId, float cx, float cy, float e, int cor, boolean apertado) {
        // An id at or past the end of Arte.icones, or a missing slot, falls back to the stroked
        // icon from Icones.
        Bitmap img = (Arte.icones != null && iconeId < Arte.icones.length)
                ? Arte.icones[iconeId] : null;
        if (img == null) {
            metal(c, Icones.de(iconeId, cx, cy, e), Icones.traco(iconeId), e, cor, apertado);
            return;
        }
        // cuadrado destino centrado en (cx, cy)
        float dst = 2f * e / 0.80f;
        RectF dstR = new RectF(cx - dst / 2, cy - dst / 2, cx + dst / 2, cy + dst / 2);
        // The alpha-only copy is drawn in the paint's colour, so the silhouette takes the button
        // colour. OUTER blur paints only outside the shape, so the glow never tints the icon
        // itself. The copy is only used for this one draw, so it is recycled straight away.
        Bitmap alfa = img.extractAlpha();
        Paint sp = newPaint();
        sp.setColor(apertado ? clarear(cor, 0.35f) : cor);
        // This must come after setColor, because setColor also overwrites the alpha with the
        // colour's own alpha byte.
        sp.setAlpha(apertado ? 255 : 120);
        sp.setMaskFilter(new BlurMaskFilter(dst * (apertado ? 0.07f : 0.045f),
                BlurMaskFilter.Blur.OUTER));
        c.drawBitmap(alfa, null, dstR, sp);
        alfa.recycle();
        // el propio icono: al apretar, aclarado con un filtro de luz
        Paint ip = newPaint();
        if (apertado) {
            // The multiply is white, so the original colour is kept, and 0x30 red, 0x20 green and
            // 0x10 blue are added per channel, warming the icon.
            ip.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF302010));
        }
        c.drawBitmap(img, null, dstR, ip);
    }

    /**
     * Forma metálica: resplandor difuso del color del botón, sombra desplazada, relleno
     * en degradado diagonal (más claro al apretar) y ribete oscuro cuando la forma va
     * rellena. Si traco, todas las capas se trazan como línea.
     */
    private static void metal(Canvas c, Path m, boolean traco, float e, int cor, boolean apertado) {
        // resplandor difuso bajo la forma
        Paint g = newPaint();
        g.setColor(apertado ? clarear(cor, 0.40f) : cor);
        g.setMaskFilter(new BlurMaskFilter(apertado ? e * 0.45f : e * 0.30f,
                BlurMaskFilter.Blur.NORMAL));
        // For filled shapes, estilo leaves the default FILL style. For outline icons, the glow
        // stroke is about twice the fill stroke, so the glow shows around the line.
        estilo(g, traco, e * 0.32f);
        c.drawPath(m, g);

        Paint sh = newPaint();
        sh.setColor(0xD0000000);
        sh.setMaskFilter(new BlurMaskFilter(e * 0.08f, BlurMaskFilter.Blur.NORMAL));
        estilo(sh, traco, e * 0.20f);
        // save/restore confines the offset to the shadow, so the following layers stay in place.
        c.save();
        c.translate(e * 0.03f, e * 0.08f);
        c.drawPath(m, sh);
        c.restore();

        RectF b = new RectF();
        m.computeBounds(b, true);

        // relleno metálico en degradado diagonal
        Paint fill = newPaint();
        // The gradient ends 40% of the way across the width at the bottom, which gives a diagonal
        // rather than vertical sweep.
        fill.setShader(new LinearGradient(b.left, b.top, b.left * 0.6f + b.right * 0.4f, b.bottom,
                apertado
                        ? new int[] { 0xFFFFFFFF, Arte.OURO_CLARO, 0xFFB57F35 }
                        : new int[] { 0xFFF8E7B8, 0xFFD5A957, 0xFF7A4E1E },
                new float[] { 0f, 0.45f, 1f }, Shader.TileMode.CLAMP));
        estilo(fill, traco, e * 0.17f);
        c.drawPath(m, fill);

        // ribete oscuro, sólo en formas rellenas
        Paint brd = newPaint();
        brd.setStyle(Paint.Style.STROKE);
        brd.setStrokeWidth(e * (traco ? 0.03f : 0.05f));
        brd.setColor(0xB03A2208);
        brd.setStrokeJoin(Paint.Join.ROUND);
        if (!traco) c.drawPath(m, brd);
    }

    /** Margen alrededor de la esfera: el lienzo mide 2·(r + folga(r)). */
    static float folga(float r) {
        // With a margin of 0.6·r the canvas is 3.2·r square, for example 160 px for r = 50. That
        // holds the pressed halo (1.5·r), the brasa rings (up to 1.5·r), and the seal, whose far
        // edge sits 1.06·r off centre on each axis.
        return r * 0.6f;
    }

    static void estilo(Paint p, boolean traco, float grossura) {
        if (traco) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(grossura);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    /**
     * Sello: disco oscuro con filete dorado y, encima, un símbolo PlayStation
     * ("tri", "cir", "cru", "qua") trazado en su color, o el texto en crema.
     */
    static void selo(Canvas c, String simbolo, float cx, float cy, float r) {
        Paint p = newPaint();
        p.setColor(0xF00C0D10);
        c.drawCircle(cx, cy, r, p);

        // The same Paint is reused, so the style is reset to FILL after the ring; text and symbols
        // would otherwise inherit the stroke.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(0.14f * r);
        p.setColor(DOURADO);
        c.drawCircle(cx, cy, r * 0.93f, p);
        p.setStyle(Paint.Style.FILL);

        // Any other string, including the empty one, is drawn as text; simbolo must not be null
        // here, and acao skips the seal when it is.
        int tipo = "tri".equals(simbolo) ? TRIANGULO
                : "cir".equals(simbolo) ? CIRCULO
                : "cru".equals(simbolo) ? CRUZ
                : "qua".equals(simbolo) ? QUADRADO : -1;

        if (tipo < 0) {
            p.setTypeface(LETRA);
            p.setTextAlign(Paint.Align.CENTER);
            // Strings longer than two characters get a smaller size so they stay inside the disc.
            p.setTextSize(r * (simbolo.length() > 2 ? 0.78f : 0.95f));
            p.setColor(CREME);
            // The y coordinate is the text baseline, so it is lowered by 0.34·r to centre the
            // glyphs vertically.
            c.drawText(simbolo, cx, cy + r * 0.34f, p);
            return;
        }

        // triángulo apuntando arriba, círculo, X centrada y cuadrado
        Path sym = new Path();
        float w = r * 0.50f;
        switch (tipo) {
            case TRIANGULO:
                sym.moveTo(cx, cy - w);
                sym.lineTo(cx + w * 0.95f, cy + w * 0.68f);
                sym.lineTo(cx - w * 0.95f, cy + w * 0.68f);
                sym.close();
                break;
            case CIRCULO:
                sym.addCircle(cx, cy, w * 0.82f, Path.Direction.CW);
                break;
            case CRUZ:
                float cw = w * 0.75f;
                sym.moveTo(cx - cw, cy - cw); sym.lineTo(cx + cw, cy + cw);
                sym.moveTo(cx + cw, cy - cw); sym.lineTo(cx - cw, cy + cw);
                break;
            default: // QUADRADO
                sym.addRect(cx - w * 0.7f, cy - w * 0.7f, cx + w * 0.7f, cy + w * 0.7f,
                        Path.Direction.CW);
                break;
        }
        // Every symbol is stroked, not filled; the cross is two open lines and would show nothing
        // in FILL style.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(r * 0.20f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setColor(COR_PS[tipo]);
        c.drawPath(sym, p);
    }

    /**
     * Botón de acción: base de Arte (o esfera de vidrio si no la hay), icono encima y,
     * opcionalmente, un sello abajo a la derecha.
     * @param simbolo null = sin sello.
     */
    static Bitmap acao(float r, int iconeId, int cor, String simbolo, boolean apertado) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        Bitmap base = apertado ? Arte.baseApertada : Arte.baseSolta;
        if (base != null) {
            // The base image is scaled so that a 2·r circle fills 90% of it.
            float lb = 2f * r / 0.9f;
            c.drawBitmap(base, null,
                    new RectF(cx - lb / 2, cy - lb / 2, cx + lb / 2, cy + lb / 2),
                    newPaint());
        } else {
            vidro(c, cx, cy, r, cor, apertado);
        }
        icone(c, iconeId, cx, cy, r * 0.62f, cor, apertado);
        if (simbolo != null) {
            // sello desplazado abajo a la derecha
            selo(c, simbolo, cx + r * 0.72f, cy + r * 0.72f, r * 0.34f);
        }
        return bm;
    }

    /** Botón pequeño: esfera de vidrio gris con un texto centrado. */
    static Bitmap mini(float r, String letra, boolean apertado) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        vidro(c, cx, cy, r, CINZA, apertado);
        Paint p = newPaint();
        p.setTypeface(LETRA);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(0.82f * r);
        p.setColor(CREME);
        c.drawText(letra, cx, cy + 0.30f * r, p);
        return bm;
    }

    /**
     * Direccional de 4 flechas (rotadas de 90 en 90 grados).
     * index<0: las cuatro piezas de piedra con punta de oro y botón central.
     * index>=0: sólo la flecha de esa dirección, encendida con brasa.
     */
    static Bitmap direcional(float r, int index) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        for (int i = 0; i < 4; i++) {
            if (index >= 0 && index != i) continue; // activo: sólo la suya
            c.save();
            // The arrow is built pointing up, and positive rotation in Canvas is clockwise, so
            // index 0 is up, 1 right, 2 down and 3 left. An index of 4 or more matches no arrow
            // and also skips the centre button, which leaves the bitmap empty.
            c.rotate(i * 90f, cx, cy);
            Path m = new Path(); // flecha con muesca en la base, punta hacia arriba
            float hb = 0.36f * r, hh = 0.30f * r, hs = 0.55f * hb;
            m.moveTo(cx - hb, cy - hh);
            m.lineTo(cx - hb, cy - 0.98f * r + hs);
            m.lineTo(cx, cy - 0.98f * r);
            m.lineTo(cx + hb, cy - 0.98f * r + hs);
            m.lineTo(cx + hb, cy - hh);
            // This last point sits just inside the base edge and forms the notch.
            m.lineTo(cx, cy - hh * 0.35f);
            m.close();
            if (index >= 0) {
                // brasa alrededor de la flecha y la flecha aclarada en modo SCREEN
                Paint brasa = newPaint();
                float span = 0.75f * r;
                brasa.setShader(Arte.brasa(cx, cy - 0.62f * r, span, 0xE6));
                c.drawCircle(cx, cy - 0.62f * r, span, brasa);
                Paint t = newPaint();
                t.setColor(0x66FFC070);
                t.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                c.drawPath(m, t);
            } else {
                // pieza de piedra apagada
                RectF mb = new RectF(cx - r, cy - r, cx + r, cy + r);
                peca(c, m, mb, r * 0.55f, false);
                // punta de oro sobre la flecha
                Path ponta = new Path();
                float w = 0.13f * r;
                ponta.moveTo(cx, cy - 0.64f * r - w);
                ponta.lineTo(cx + w, cy - 0.64f * r + 0.6f * w);
                ponta.lineTo(cx - w, cy - 0.64f * r + 0.6f * w);
                ponta.close();
                Paint o = newPaint();
                o.setShader(Arte.ouroLinear(cx, cy - 0.64f * r - w, cx, cy - 0.64f * r + w));
                c.drawPath(ponta, o);
            }
            c.restore();
        }
        if (index < 0) {
            // botón central: disco de oro
            Paint dot = newPaint();
            dot.setShader(Arte.ouro(cx, cy));
            c.drawCircle(cx, cy, r * 0.20f, dot);
            // y dentro, un disco oscuro
            Paint rock = newPaint();
            rock.setShader(new RadialGradient(cx, cy - 0.05f * r, r * 0.16f,
                    0xFF3A2C20, 0xFF0E0906, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, r * 0.15f, rock);
        }
        return bm;
    }

    /** Una pieza de piedra: sombra, cara, volumen y filetes; con brasa si aceso. */
    private static void peca(Canvas c, Path m, RectF b, float r, boolean aceso) {
        // Layer order matters: shadow, outer glow, face, volume, inner glow, gold edge, then the
        // inner line.
        float cx = b.centerX(), cy = b.centerY();
        sombra(c, m, r);
        if (aceso) {
            // brasa alrededor de la pieza
            Paint cp = newPaint();
            cp.setShader(Arte.brasa(cx, cy, 1.45f * r, 0xC8));
            c.drawCircle(cx, cy, 1.45f * r, cp);
        }
        Paint face = newPaint();
        Arte.pedra(face, cx, cy, r);
        c.drawPath(m, face);
        Paint vol = newPaint();
        vol.setShader(Arte.volume(cx, cy, r));
        c.drawPath(m, vol);
        if (aceso) {
            // brasa dentro de la pieza en modo SCREEN
            Paint gp = newPaint();
            gp.setShader(Arte.brasa(cx, cy + 0.1f * r, 0.95f * r, 0x96));
            gp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            c.drawPath(m, gp);
        }
        // filete de oro
        Paint o = newPaint();
        o.setStyle(Paint.Style.STROKE);
        o.setStrokeWidth(0.13f * r);
        o.setShader(Arte.ouro(cx, cy));
        if (aceso) o.setColorFilter(Arte.tingir(0xFFFFE2B0));
        c.drawPath(m, o);
        Paint br = newPaint(); // línea oscura interior, a escala 0.89
        br.setStyle(Paint.Style.STROKE);
        br.setStrokeWidth(r * 0.03f);
        br.setColor(0xCC1A0E04);
        c.save();
        // The scale is about the centre, so the dark line sits inside the gold edge and its stroke
        // shrinks by the same 0.89.
        c.scale(0.89f, 0.89f, cx, cy);
        c.drawPath(m, br);
        c.restore();
    }

    /**
     * Base del analógico: disco de piedra semitransparente oscurecido hacia el borde,
     * con una greca de oro entre dos filetes de oro.
     */
    static Bitmap baseAnalogico(float r, String rotulo) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        Path esfera = new Path();
        esfera.addCircle(cx, cy, r, Path.Direction.CW);
        sombra(c, esfera, r);
        Paint roca = newPaint();
        Arte.pedra(roca, cx, cy, r);
        // The alpha is set after Arte.pedra has configured the paint, so that call cannot
        // overwrite it.
        roca.setAlpha(0xE1);
        c.drawPath(esfera, roca);
        Paint quina = newPaint(); // oscurecimiento radial
        quina.setShader(new RadialGradient(cx, cy, r, new int[] {
                0x99000000, 0x33000000, 0x88000000 },
                new float[] { 0f, 0.7f, 1f }, Shader.TileMode.CLAMP));
        c.drawPath(esfera, quina);
        meandro(c, cx, cy, 0.80f * r, 0.95f * r);
        Paint filete = newPaint();
        filete.setStyle(Paint.Style.STROKE);
        filete.setStrokeWidth(0.05f * r);
        filete.setShader(Arte.ouro(cx, cy));
        c.drawCircle(cx, cy, r * 0.985f, filete);
        c.drawCircle(cx, cy, r * 0.78f, filete);
        return bm;
    }

    /**
     * Greca en oro en la banda circular entre rIn y rOut: 18 sectores, cada uno con
     * el mismo motivo de 9 puntos en coordenadas polares, trazado como un solo camino
     * sobre una versión oscura y más gruesa.
     */
    private static void meandro(Canvas c, float cx, float cy, float rIn, float rOut) {
        Paint grave = newPaint();
        grave.setStyle(Paint.Style.STROKE);
        grave.setStrokeWidth(0.17f * (rOut - rIn));
        // MITER keeps the fret corners square.
        grave.setStrokeJoin(Paint.Join.MITER);
        grave.setShader(Arte.ouro(cx, cy));
        // {fracción del sector, fracción del ancho de la banda}
        final float[][] puntos = {
                {0f, 0.1f}, {0f, 0.9f}, {0.75f, 0.9f}, {0.75f, 0.35f}, {0.35f, 0.35f},
                {0.35f, 0.62f}, {0.52f, 0.62f}, {0.52f, 0.1f}, {1f, 0.1f}
        };
        Path ruta = new Path();
        // The result is 18 sectors of 9 points each, forming one path. Each motif ends at (1,
        // 0.1), which is the next sector's start (0, 0.1), so the line runs unbroken around the
        // ring.
        for (int s = 0; s < 18; s++) {
            float th = (float) (s * 2 * Math.PI / 18.0);
            for (float[] p : puntos) {
                // 0.34906584 = ángulo de un sector (2π/18)
                double a = p[0] * 0.34906584f + th;
                float rr = rIn + p[1] * (rOut - rIn);
                float x = cx + (float) Math.cos(a) * rr;
                float y = cy + (float) Math.sin(a) * rr;
                // p is compared by reference, so moveTo happens only once, at the very first
                // point.
                if (s == 0 && p == puntos[0]) ruta.moveTo(x, y);
                else ruta.lineTo(x, y);
            }
        }
        Paint volumen = newPaint();
        volumen.setStyle(Paint.Style.STROKE);
        // The wider dark pass is drawn first, so it shows as an edge on both sides of the gold
        // line.
        volumen.setStrokeWidth(grave.getStrokeWidth() * 1.8f);
        volumen.setColor(0xCC0C0603);
        c.drawPath(ruta, volumen);
        c.drawPath(ruta, grave);
    }

    /**
     * Palanca del analógico: esfera oscura con una Ω de oro, filete de oro y brillo;
     * con brasa alrededor y filete tintado si apertado.
     */
    static Bitmap topoAnalogico(float r, boolean apertado) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        Path esfera = new Path();
        esfera.addCircle(cx, cy, r, Path.Direction.CW);
        // The shadow is sized from 1.3·r to give a longer blur and a bigger offset than the stone
        // pieces get.
        sombra(c, esfera, 1.3f * r);
        if (apertado) {
            Paint aura = newPaint();
            aura.setShader(Arte.brasa(cx, cy, 1.5f * r, 0xD2));
            c.drawCircle(cx, cy, 1.5f * r, aura);
        }
        // esfera con el foco del degradado arriba a la izquierda
        Paint shell = newPaint();
        shell.setShader(new RadialGradient(cx - 0.30f * r, cy - 0.40f * r, 1.5f * r,
                new int[] { 0xFFB98A4E, 0xFF6B4520, 0xFF2E1B0B, 0xFF120A04 },
                new float[] { 0f, 0.35f, 0.75f, 1f }, Shader.TileMode.CLAMP));
        c.drawPath(esfera, shell);
        // la Ω: sombra oscura algo más abajo y encima la letra en oro
        Paint omega = newPaint();
        omega.setTypeface(Arte.SERIFA);
        omega.setTextAlign(Paint.Align.CENTER);
        omega.setTextSize(1.05f * r);
        omega.setColor(0xE0140A04);
        // The dark pass sits 0.04·r lower than the gold one and shows as a shadow beneath it.
        c.drawText("\u03A9", cx, cy + 0.38f * r, omega);
        // With a shader set, the paint keeps the 0xE0 alpha from setColor, so the gold letter is
        // slightly translucent.
        omega.setShader(Arte.ouroLinear(cx, cy - 0.40f * r, cx, cy + 0.40f * r));
        c.drawText("\u03A9", cx, cy + 0.34f * r, omega);
        Paint brd = newPaint();
        brd.setStyle(Paint.Style.STROKE);
        brd.setStrokeWidth(0.12f * r);
        brd.setShader(Arte.ouro(cx, cy));
        if (apertado) brd.setColorFilter(Arte.tingir(0xFFFFE2B0));
        c.drawCircle(cx, cy, r * 0.94f, brd);
        Paint ceja = newPaint(); // brillo arriba a la izquierda
        ceja.setShader(new RadialGradient(cx - 0.35f * r, cy - 0.45f * r, 0.55f * r,
                0x55FFF0D0, 0x00FFF0D0, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r * 0.9f, ceja);
        return bm;
    }

    /** Sombra difusa de la forma, desplazada hacia abajo. */
    static void sombra(Canvas c, Path m, float r) {
        Paint sh = newPaint();
        sh.setColor(0xB0000000);
        sh.setMaskFilter(new BlurMaskFilter(0.18f * r, BlurMaskFilter.Blur.NORMAL));
        c.save();
        c.translate(0, 0.09f * r);
        c.drawPath(m, sh);
        c.restore();
    }

    /**
     * Botón de menú: disco con la imagen Arte.omegaFogo (o, si no hay, una Ω de fuego
     * sobre fondo oscuro), brasa en modo SCREEN si apertado y filete de oro.
     */
    static Bitmap menu(float r, boolean apertado) {
        float lado = (folga(r) + r) * 2f;
        Bitmap bm = novo(lado, lado);
        Canvas c = new Canvas(bm);
        float cx = lado / 2, cy = lado / 2;
        Path esfera = new Path();
        esfera.addCircle(cx, cy, r, Path.Direction.CW);
        Paint sb = newPaint(); // sombra
        sb.setColor(0x90000000);
        sb.setMaskFilter(new BlurMaskFilter(0.18f * r, BlurMaskFilter.Blur.NORMAL));
        c.drawCircle(cx, cy + 0.08f * r, r, sb);
        if (Arte.omegaFogo != null) {
            Bitmap fuego = Arte.omegaFogo;
            BitmapShader sh = new BitmapShader(fuego, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix mx = new Matrix();
            // The image is scaled by its width to 2.3·r, keeping its aspect ratio, and centred;
            // for example, r = 50 with a 230 px image gives k = 0.5. Filling the circle path clips
            // it to the disc, and CLAMP repeats the edge pixels if the image falls short.
            float k = (2.3f * r) / fuego.getWidth();
            mx.setScale(k, k);
            mx.postTranslate(cx - fuego.getWidth() * k / 2, cy - fuego.getHeight() * k / 2);
            sh.setLocalMatrix(mx);
            Paint m = newPaint();
            m.setShader(sh);
            c.drawPath(esfera, m);
        } else {
            Paint roca = newPaint();
            roca.setColor(0xFF120C0A);
            c.drawPath(esfera, roca);
            Paint letra = newPaint(); // Ω con degradado de fuego y resplandor
            letra.setTypeface(Arte.SERIFA);
            letra.setTextAlign(Paint.Align.CENTER);
            letra.setTextSize(1.20f * r);
            letra.setShader(new RadialGradient(cx, cy, r,
                    0xFFFFD27A, Arte.BRASA_FUNDA, Shader.TileMode.CLAMP));
            // The shadow layer has no offset, so it acts as an orange glow around the letter.
            letra.setShadowLayer(0.25f * r, 0, 0, Arte.BRASA);
            c.drawText("\u03A9", cx, cy + 0.42f * r, letra);
        }
        if (apertado) {
            Paint calor = newPaint();
            // SCREEN only lightens, so the glow brightens the disc without darkening it.
            calor.setShader(Arte.brasa(cx, cy, r, 120));
            calor.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            c.drawPath(esfera, calor);
        }
        Paint brd = newPaint();
        brd.setStyle(Paint.Style.STROKE);
        brd.setStrokeWidth(0.12f * r);
        brd.setShader(Arte.ouro(cx, cy));
        c.drawCircle(cx, cy, r * 0.95f, brd);
        return bm;
    }
}
