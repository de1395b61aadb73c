/*
 * Hosts the native game and feeds it display, lifecycle and input. onCreate exports Vulkan driver
 * variables and loads the "vitart" library. It then stacks a ControlesView overlay over either a
 * SurfaceView or, in preview mode, a static backdrop, and iniciar hands environment settings and
 * an argument list to nativeStart. Touch overlay state, gamepad keys and axes, keyboard and mouse
 * are merged in enviar or sent through nativeKey. Static entry points reach the current instance
 * through the static field ativa to post UI work, show toasts, play sounds, draw the trophy banner
 * into a pixel array, and relaunch or leave the game.
 */
package com.bririfen.gowcollection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.system.Os;
import android.util.Log;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so surface changes reach the native side, and
 * ControlesView.Saida so the overlay can report pad state, raw touches and exit requests.
 */
public final class GameActivity extends Activity implements SurfaceHolder.Callback,
        ControlesView.Saida {

    /**
     * Value of the principal extra that selects preview mode: a backdrop instead of a surface, and
     * the native game is never started.
     */
    static final String PREVIA = "previa";
    /**
     * Intent extra naming what to run: an absolute path, a file name under the native library
     * directory, or empty for the default eboot.
     */
    static final String EXTRA_PRINCIPAL = "principal";

    private final Handler ui = new Handler(Looper.getMainLooper());
    private ControlesView controles;
    /**
     * Touch overlay state; stick axes run 0..255 with 128 as centre, so the initial 128s mean
     * centred sticks.
     */
    private int telaBotoes, telaLx = 128, telaLy = 128, telaRx = 128, telaRy = 128;
    /**
     * Key events set fisBotoes and hat axes set hatBotoes; keeping them apart lets each motion
     * event rewrite the hat bits without clearing buttons held on the pad.
     */
    private int fisBotoes, hatBotoes;
    /**
     * Physical sticks after the dead zone, each axis about -1..1; triggers about 0..1.
     */
    private float fisLx, fisLy, fisRx, fisRy, fisL2, fisR2;
    /**
     * Per device id, the axis pair used as the right stick, filled lazily by eixosDireitos.
     */
    private final SparseArray<int[]> eixosDir = new SparseArray<>();

    /**
     * Instance set in onCreate; while it is null, every static entry point that uses it does
     * nothing.
     */
    private static GameActivity ativa;

    /**
     * Posts sair to the main looper, so it runs on the UI thread whichever thread calls this.
     */
    static void sairDoJogo(String mensagem) {
        if (ativa != null) ativa.ui.post(ativa::sair);
    }

    /** Reabre o jogo por RelaunchActivity e encerra este processo. */
    static void relaunch(String principal) {
        GameActivity ativa = GameActivity.ativa;
        if (ativa == null) return;
        // Starts RelaunchActivity in a new task with the same principal value and this process id,
        // then kills this process at once.
        Intent relaunch = new Intent(ativa, RelaunchActivity.class);
        relaunch.putExtra(EXTRA_PRINCIPAL, principal);
        relaunch.putExtra("pid", android.os.Process.myPid());
        relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ativa.startActivity(relaunch);
        // Zero animations, so the switch shows no transition.
        ativa.overridePendingTransition(0, 0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each call builds its own MediaPlayer with game usage; prepare is synchronous, so a file is
     * read on the calling thread before playback starts.
     */
    static void playSound(String wav) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build());
            // With no usable file, the default notification sound is used. With no file and no
            // activity, no source is set, so prepare throws, the player is released and the error is
            // swallowed.
            if (wav != null && !wav.isEmpty() && new File(wav).isFile())
                player.setDataSource(wav);
            else if (ativa != null)
                player.setDataSource(ativa, RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION));
            // Once playing, the player is released when playback completes.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception ignored) {
            // jogo sem som é melhor que jogo parado
            if (player != null)
                player.release();
        }
    }

    /**
     * Null or empty messages, or no activity, show nothing; newlines become spaces so the toast
     * reads as one line.
     */
    static void notifyText(String mensagem) {
        if (ativa != null && mensagem != null && !mensagem.isEmpty())
            ativa.ui.post(() -> Toast.makeText(ativa,
                    mensagem.replace('\n', ' '), Toast.LENGTH_LONG).show());
    }

    /**
     * Coordinates are rounded before the native call, e.g. 10.5 becomes 11; if the native method
     * isn't linked, the touch is reported as not handled.
     */
    static boolean tocarTrofeu(float x, float y) {
        try {
            return nativeTrophyTouch(Math.round(x), Math.round(y));
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * A missing native method is ignored, leaving the trophy position unchanged.
     */
    static void topoLivreTrofeu(float y) {
        try {
            nativeTrophyTop(y);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    /**
     * Desenha o aviso de troféu num bitmap ARGB e devolve os pixels com
     * prefixo (largura, altura, raio em pixels), já na escala da tela.
     */
    static int[] renderTrophy(byte[] icone, char grupo, String nome, String detalhe,
            int larguraTela) {
        // Scale relative to a 544-pixel-wide screen, floored at 0.75: width 1088 gives s = 2 and
        // pad = 24, while width 300 gives 0.55, raised to 0.75.
        final float s = Math.max(0.75f, larguraTela / 544f);
        final int pad = Math.round(12 * s);

        List<String> linhas = new ArrayList<>();
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tp.setTextSize(12.5f * s);

        // Header height topo is pad plus the icon side; with s = 2 that is 24 + 96 = 120, on a
        // 800-pixel-wide banner.
        int lado = Math.round(48 * s);
        int largura = Math.round(400 * s);
        int topo = pad + lado;
        int altura = topo;
        if (detalhe != null && !detalhe.isEmpty()) {
            // com resumo, a faixa fica mais larga e ganha até três linhas
            largura = Math.round(460 * s);
            float maxW = largura - 2 * pad;
            String resto = detalhe.trim();
            // Word-wraps the summary into at most three lines; text beyond the third line is
            // dropped.
            while (!resto.isEmpty() && linhas.size() < 3) {
                // breakText gives how many characters fit in maxW; when not all fit, the cut moves
                // back to the last space at or before n, and with no such space the word is split
                // at n.
                int n = tp.breakText(resto, true, maxW, null);
                if (n < resto.length()) {
                    int cut = resto.lastIndexOf(' ', n);
                    if (cut > 0) n = cut;
                }
                String linha = resto.substring(0, n).trim();
                resto = resto.substring(n).trim();
                // Only the third line gets an ellipsis, and only when text is still left over.
                if (linhas.size() == 2 && !resto.isEmpty()) linha += "…";
                linhas.add(linha);
            }
            // Each line adds 17*s plus 6*s of margin: with s = 2 and three lines, 102 + 12 = 114,
            // so altura becomes 120 + 114 = 234.
            altura += Math.round(linhas.size() * 17 * s + 6 * s);
        }
        // r serves both as the corner radius and as the trophy name's text size.
        final float r = 15 * s;
        final int raio = Math.round(r);

        Bitmap bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        p.setColor(0xFF1E1F22);
        cv.drawRoundRect(new RectF(0, 0, largura, altura), raio, raio, p);

        // The icon sits pad/2 in from the top-left corner, scaled into a lado-by-lado square.
        int tx = pad / 2;
        if (icone != null && icone.length > 0) {
            Bitmap trofeu = BitmapFactory.decodeByteArray(icone, 0,
                    icone.length);
            if (trofeu != null) {
                cv.drawBitmap(trofeu, null,
                        new RectF(tx, pad / 2f, tx + lado, pad / 2f + lado), p);
                trofeu.recycle();
            }
        }
        // o texto começa depois do espaço do ícone, haja ícone ou não
        tx += lado + pad;

        // 'G', 'S' and 'P' each get their own colour; any other character falls back to the
        // fourth.
        int cor = grupo == 'G' ? 0xFFE8C45C : grupo == 'S' ? 0xFFC6CBD2
                : grupo == 'P' ? 0xFF9FC6F0 : 0xFFD08B4C;
        p.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        p.setTextSize(13 * s);
        p.setColor(cor);
        // Header baselines sit at 42% and 78% of topo, the heading above the name.
        cv.drawText(Tr.t("Você ganhou um troféu"), tx, topo * 0.42f, p);
        p.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        p.setTextSize(r);
        p.setColor(0xFFF2F2F2);
        String nomeExibido = nome == null ? "" : nome;
        float maxNome = largura - tx - pad;
        // Each pass removes two characters and adds one ellipsis, a net loss of one, e.g. "Abcdef"
        // to "Abcd…" to "Abc…", until the text fits or is one character long.
        while (nomeExibido.length() > 1 && p.measureText(nomeExibido) > maxNome)
            nomeExibido = nomeExibido.substring(0, nomeExibido.length() - 2) + "…";
        cv.drawText(nomeExibido, tx, topo * 0.78f, p);

        if (!linhas.isEmpty()) {
            // Divisória sutil e o resumo por baixo, no próprio fundo
            Paint div = new Paint();
            div.setColor(0x33FFFFFF);
            // Divider at the header's bottom edge, at least one pixel thick, inset by pad on both
            // sides.
            cv.drawRect(pad, topo, largura - pad,
                    topo + Math.max(1, Math.round(s)), div);
            tp.setColor(0xFFD8D8DC);
            for (int i = 0; i < linhas.size(); i++)
                cv.drawText(linhas.get(i), pad, topo + ((i + 1) * 17 * s), tp);
        }

        // Three header ints (width, height, radius) come first, then the pixels row by row from
        // index 3 with stride largura.
        int[] pixels = new int[3 + largura * altura];
        pixels[0] = largura;
        pixels[1] = altura;
        pixels[2] = raio;
        bmp.getPixels(pixels, 3, largura, 0, 0, largura, altura);
        bmp.recycle();
        // alfa binário: pixel quase transparente some, o resto fica opaco
        for (int i = 3; i < pixels.length; i++)
            pixels[i] = (pixels[i] >>> 24) < 128 ? 0 : 0xFF000000 | pixels[i];
        return pixels;
    }

    /**
     * Hands Drivers the application context, not the activity, and only when an activity exists.
     */
    static void sessaoPronta(String msg) {
        if (ativa != null) Drivers.sessaoPronta(ativa.getApplicationContext());
    }

    /** Chamado pelo jogo ao encerrar: volta ao lançador. */
    static void onGameExit(String titulo) {
        if (ativa != null) ativa.ui.post(ativa::sair);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set first, so static callbacks from native code can find this instance.
        ativa = this;
        try {
            // Driver Vulkan escolhido para o jogo, passado ao nativo por ambiente
            Drivers.Driver driver = Drivers.paraJogo(this);
            if (driver != null) Drivers.jogoIniciando(this, driver.pasta);
            Os.setenv("VITART_VK_LIBDIR",
                    getApplicationInfo().nativeLibraryDir + "/", true);
            Os.setenv("VITART_VK_DRIVER_DIR", driver != null
                    ? new File(Drivers.base(this), driver.pasta).getPath() + "/" : "", true);
            Os.setenv("VITART_VK_DRIVER", driver != null ? driver.biblioteca : "", true);
        } catch (Exception ignored) {
        }
        // Must come before any native call below, such as nativeRefreshRate and nativeStart.
        System.loadLibrary("vitart");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Short-edges cutout mode lets the game draw into the display cutout area.
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        FrameLayout raiz = new FrameLayout(this);
        String principal = getIntent().getStringExtra(EXTRA_PRINCIPAL);
        boolean previa = PREVIA.equals(principal);

        // On API 33 and up back goes through this callback; older versions reach voltarDoSistema
        // through onBackPressed.
        if (Build.VERSION.SDK_INT >= 33)
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::voltarDoSistema);

        // Pastas.carregar must run before Pastas.raiz and before Fundo, which also reads
        // Pastas.raiz.
        Pastas.carregar(this);
        File base = Pastas.raiz();
        Arte.carregar(base);
        Arte.carregarBases(getAssets());
        // In preview there is no SurfaceView, so no surface ever reaches the native side.
        if (previa) raiz.addView(new Fundo(this));
        else {
            SurfaceView sv = new SurfaceView(this);
            sv.getHolder().addCallback(this);
            raiz.addView(sv);
        }
        // Added after the surface or backdrop, so the overlay draws on top.
        controles = new ControlesView(this, this);
        controles.previa(previa);
        raiz.addView(controles);
        setContentView(raiz);
        telaCheia();
        // Rounded to whole hertz, e.g. 59.94 becomes 60.
        int hz = Math.round(getWindowManager().getDefaultDisplay().getRefreshRate());
        nativeRefreshRate(hz);
        // Only a real session starts the native game; preview only shows a hint.
        if (!previa) iniciar(base, principal);
        else Toast.makeText(this,
                Tr.t("Prévia dos controles: o ômega no alto abre as opções"),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Limites do pack de texturas HD (lado máximo e memória em MB) conforme
     * a RAM do aparelho e a família da GPU.
     */
    private void limitesDoPack() {
        // RAM tiers: unknown or under 5 GiB gives 1024 px and 384 MB, 5–6 GiB gives 2048 and 640,
        // and 7 GiB or more gives no side limit with 1024 MB, or 1536 MB from 9 GiB.
        long total = 0;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            total = mi.totalMem;
        } catch (Exception ignored) {
        }
        // The shift rounds down to whole GiB, e.g. 7,300,000,000 bytes gives 6, so the 2048/640
        // tier.
        long gb = total >> 30;
        int lado;
        int mb;
        if (total == 0 || gb < 5) {
            lado = 1024;
            mb = 384;
        } else if (gb < 7) {
            lado = 2048;
            mb = 640;
        } else {
            // lado 0: sem limite, vale o tamanho do PNG
            mb = gb >= 9 ? 1536 : 1024;
            lado = 0;
        }
        // GPU checks can only lower the side limit, never the memory budget; if detection throws,
        // the RAM tiers stand.
        try {
            GpuInfo g = GpuInfo.detectar(this);
            // Mali e PowerVR nunca ficam sem limite
            if ((g.familia.mali() || g.familia == GpuInfo.Familia.POWERVR)
                    && lado == 0)
                lado = 2048;
            // Adreno A6xx e A7xx baixo: no máximo 2048
            if ((g.familia == GpuInfo.Familia.A6XX || g.familia == GpuInfo.Familia.A7XX_BAIXO)
                    && (lado == 0 || lado > 2048))
                lado = 2048;
        } catch (Exception ignored) {
        }
        // Sent as decimal strings, where a side of 0 means no cap.
        nativeSetenv("VITART_TEXPACK_MAX", String.valueOf(lado));
        nativeSetenv("VITART_TEXPACK_MB", String.valueOf(mb));
        Log.i("vitart", "pack HD: " + gb + " GB de RAM -> lado máximo "
                + (lado == 0 ? "o do PNG" : lado + " px") + ", " + mb + " MB");
    }

    private void iniciar(File base, String titulo) {
        // "libx.so" resolves to the native library directory, "/a/b.so" is used as is, and null or
        // empty selects libvt_eboot.so.
        String nativeLib = getApplicationInfo().nativeLibraryDir;
        String eboot = titulo != null && !titulo.isEmpty()
                ? (titulo.startsWith("/") ? titulo : nativeLib + "/" + titulo)
                : nativeLib + "/libvt_eboot.so";
        File logs = new File(base, "logs");
        logs.mkdirs();
        nativeSetenv("VITART_VULKAN", "1");
        int idioma = Idioma.atual(this);
        nativeSetenv("VITART_LANG", String.valueOf(idioma));
        // Grava o idioma escolhido nas opções antes de iniciar o jogo
        Opcoes.gravar(base, "language", Idioma.traducao(idioma));
        nativeSetenv("VITART_SPV_DIR", new File(base, "shaders").getPath());
        limitesDoPack();
        // Runs after the built-in settings. Each KEY=VALUE line is trimmed on both sides, e.g. "
        // FOO = bar" sets FOO to bar; lines starting with # or without '=' after the first
        // character are skipped, and a read error drops the remaining lines.
        File env = new File(base, "vitart_env.txt");
        if (env.isFile()) try {
            for (String linha : Files.readAllLines(env.toPath())) {
                int eq = linha.indexOf('=');
                if (eq > 0 && !linha.startsWith("#"))
                    nativeSetenv(linha.substring(0, eq).trim(), linha.substring(eq + 1).trim());
            }
        } catch (Exception ignored) {}
        // Options come first, then the eboot, then the two support libraries in this order.
        List<String> args = new ArrayList<>();
        args.add("--app"); args.add(new File(base, "game/PCSA00126").getPath());
        args.add("--data"); args.add(new File(base, "data").getPath());
        // The HLE variables file is copied out of the APK on every start, so the file on disk
        // always tracks the asset.
        String hle = extrair("link.hlevars.txt").getPath();
        args.add("--hle-vars"); args.add(hle);
        args.add("--log"); args.add(new File(logs, "vitart.log").getPath());
        args.add(eboot);
        args.add(nativeLib + "/libvt_libc.so");
        args.add(nativeLib + "/libvt_libfios2.so");
        // The app's files directory is given as the save path.
        nativeStart(args.toArray(new String[0]), getFilesDir().getPath());
    }

    /**
     * Copies an asset into the files directory; on failure it shows a toast but still returns the
     * path, which may hold an older or partial file.
     */
    private File extrair(String nome) {
        File saida = new File(getFilesDir(), nome);
        try (InputStream in = getAssets().open(nome);
             FileOutputStream out = new FileOutputStream(saida)) {
            // 16 KiB chunks; the loop ends when read returns 0 or -1.
            byte[] buf = new byte[16384]; int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            Toast.makeText(this, Tr.t("Falta ") + nome
                    + Tr.t(" no APK"), Toast.LENGTH_LONG).show();
        }
        return saida;
    }

    private void telaCheia() {
        // API 30 and up hide the bars through the insets controller; swiping shows them for a
        // moment.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController wic = getWindow().getInsetsController();
            if (wic != null) {
                wic.hide(WindowInsets.Type.systemBars());
                wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            //noinspection deprecation
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the bars after focus returns, since dialogs or swipes can bring them back.
        if (hasFocus) telaCheia();
    }

    /* ---------------- ciclo de vida e Surface ---------------- */

    @Override protected void onResume() { super.onResume(); nativeVisible(true); }
    /**
     * Visibility is turned off before super.onPause but turned on after super.onResume.
     */
    @Override protected void onPause() { nativeVisible(false); super.onPause(); }
    @Override public void surfaceCreated(SurfaceHolder h) { nativeSurface(h.getSurface()); }
    @Override public void surfaceChanged(SurfaceHolder h, int f, int w, int hgt) { nativeSurfaceSize(w, hgt); }
    /**
     * A null surface tells the native side the previous one is gone.
     */
    @Override public void surfaceDestroyed(SurfaceHolder h) { nativeSurface(null); }

    /* ---------------- controles tocados ---------------- */

    @Override public void controles(int botoes, int lx, int ly, int rx, int ry) {
        // Stores the overlay state and merges it with physical input; mode 0 marks the send as
        // coming from touch.
        telaBotoes = botoes;
        telaLx = lx; telaLy = ly; telaRx = rx; telaRy = ry;
        enviar(0);
    }

    @Override public void toque(boolean baixo, float x, float y) {
        nativeTouch(baixo, x, y);
    }

    /**
     * Opens the launcher in a fresh task, then finishes and kills the process; a launcher start
     * failure is ignored, so the process still exits.
     */
    @Override public void sair() {
        try {
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override public void onBackPressed() { voltarDoSistema(); }

    private void voltarDoSistema() {
        // An open overlay panel consumes back; otherwise only preview leaves, and during the game
        // back does nothing more.
        if (controles != null && controles.voltar()) return;
        // Na prévia, voltar sem painel aberto sai para o lançador.
        if (PREVIA.equals(getIntent().getStringExtra(EXTRA_PRINCIPAL))) sair();
    }

    /* ---------------- entrada comum ---------------- */

    private void enviar(int modo) {
        // Buttons from touch, key events and hat are OR-ed; triggers past half travel also set the
        // L2/R2 bits.
        int botoes = telaBotoes | fisBotoes | hatBotoes;
        if (fisL2 > 0.5f) botoes |= ControlesView.L2;
        if (fisR2 > 0.5f) botoes |= ControlesView.R2;
        int lx = telaLx, ly = telaLy, rx = telaRx, ry = telaRy;
        // vale o analógico (tela ou físico) de maior deflexão
        if (Math.hypot(fisLx, fisLy) * 127 > Math.hypot(lx - 128, ly - 128)) {
            lx = eixo(fisLx); ly = eixo(fisLy);
        }
        if (Math.hypot(fisRx, fisRy) * 127 > Math.hypot(rx - 128, ry - 128)) {
            rx = eixo(fisRx); ry = eixo(fisRy);
        }
        nativePad(botoes, lx, ly, rx, ry, modo);
    }

    /**
     * Maps -1..1 onto 0..255: -1 gives 1, 0 gives 128, 1 gives 255, and anything past that is
     * clamped.
     */
    private static int eixo(float v) {
        return Math.max(0, Math.min(255, Math.round(v * 127 + 128)));
    }

    /* ---------------- teclado/controle físico ---------------- */

    private static boolean doControle(InputDevice d) {
        // Each mask is compared in full because these source constants combine a class bit with
        // device bits.
        if (d == null) return false;
        int s = d.getSources();
        return (s & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (s & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }

    @Override public boolean dispatchKeyEvent(KeyEvent e) {
        int code = e.getKeyCode();
        // Volume não é entrada de jogo: mudar o som fica nas mãos do Android.
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN
                || code == KeyEvent.KEYCODE_VOLUME_MUTE)
            return super.dispatchKeyEvent(e);
        boolean down = e.getAction() == KeyEvent.ACTION_DOWN;
        // Only DOWN and UP are handled; other actions go to the default dispatch.
        if (e.getAction() != KeyEvent.ACTION_DOWN && e.getAction() != KeyEvent.ACTION_UP)
            return super.dispatchKeyEvent(e);
        // Gamepad keys are checked first, so a D-pad key from a pad becomes a pad button, while
        // from a keyboard it becomes arrow codes 37–40; pad keys with no button mapping fall
        // through to tecla.
        if (doControle(e.getDevice()) || KeyEvent.isGamepadButton(code)) {
            // Back vindo do controle vale o mesmo bit que Select
            int alvo = code == KeyEvent.KEYCODE_BACK ? ControlesView.SELECT : botaoDoControle(code);
            if (alvo != 0) {
                fisBotoes = down ? fisBotoes | alvo : fisBotoes & ~alvo;
                // Lets the overlay know a physical controller is in use before the state is sent
                // with mode 2.
                controles.controleFisico();
                enviar(2);
                return true;
            }
        }
        int tecla = tecla(code);
        if (tecla != 0) {
            nativeKey(tecla, down);
            // Left or right Ctrl also presses and releases the generic Ctrl code 17.
            if (tecla == 162 || tecla == 163) nativeKey(17, down);
            return true;
        }
        return super.dispatchKeyEvent(e);
    }

    @Override public boolean dispatchGenericMotionEvent(MotionEvent e) {
        if (doControle(e.getDevice()) && e.getAction() == MotionEvent.ACTION_MOVE) {
            InputDevice d = e.getDevice();
            // The dead zone is taken from the overlay's settings on every event.
            float dz = controles.zonaMorta();
            float[] esquerdo = zona(e.getAxisValue(MotionEvent.AXIS_X),
                    e.getAxisValue(MotionEvent.AXIS_Y), dz);
            int[] eixosDir = eixosDireitos(d);
            float[] direito = zona(e.getAxisValue(eixosDir[0]), e.getAxisValue(eixosDir[1]), dz);
            fisLx = esquerdo[0]; fisLy = esquerdo[1]; fisRx = direito[0]; fisRy = direito[1];
            // Each trigger takes the larger of the trigger axis and the brake or gas axis.
            fisL2 = Math.max(e.getAxisValue(MotionEvent.AXIS_LTRIGGER),
                    e.getAxisValue(MotionEvent.AXIS_BRAKE));
            fisR2 = Math.max(e.getAxisValue(MotionEvent.AXIS_RTRIGGER),
                    e.getAxisValue(MotionEvent.AXIS_GAS));
            // Com o analógico direito em RX/RY, Z e RZ são os gatilhos.
            if (eixosDir[0] == MotionEvent.AXIS_RX) {
                fisL2 = Math.max(fisL2, gatilho(d, e, MotionEvent.AXIS_Z));
                fisR2 = Math.max(fisR2, gatilho(d, e, MotionEvent.AXIS_RZ));
            }
            float hx = e.getAxisValue(MotionEvent.AXIS_HAT_X);
            float hy = e.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // Hat axes past ±0.5 become D-pad bits; negative Y means up.
            hatBotoes = (hx > 0.5f ? ControlesView.DIREITA : 0) | (hx < -0.5f ? ControlesView.ESQUERDA : 0)
                    | (hy < -0.5f ? ControlesView.CIMA : 0) | (hy > 0.5f ? ControlesView.BAIXO : 0);
            // Light noise below a summed 0.2 doesn't notify the overlay, but the state is still
            // sent.
            if ((Math.abs(fisLx) + Math.abs(fisLy) + Math.abs(fisRx) + Math.abs(fisRy)
                    + fisL2 + fisR2) > 0.2f || hatBotoes != 0)
                controles.controleFisico();
            enviar(2);
            return true;
        }
        // Botões do mouse como as teclas virtuais 1, 2 e 4.
        if (e.isFromSource(InputDevice.SOURCE_MOUSE)) {
            int b = e.getButtonState();
            nativeKey(1, (b & MotionEvent.BUTTON_PRIMARY) != 0);
            nativeKey(2, (b & MotionEvent.BUTTON_SECONDARY) != 0);
            nativeKey(4, (b & MotionEvent.BUTTON_TERTIARY) != 0);
        }
        return super.dispatchGenericMotionEvent(e);
    }

    /**
     * Radial dead zone: the magnitude is clamped to 1, zeroed up to dz, and stretched so dz..1
     * maps to 0..1. With dz 0.2 and (0.6, 0): s = (0.4/0.8)/0.6 ≈ 0.833, giving x = 0.5. With dz
     * at 1 or more every input returns zero.
     */
    private static float[] zona(float x, float y, float dz) {
        float m = (float) Math.hypot(x, y);
        if (m > 1f) { x /= m; y /= m; m = 1f; }
        if (m <= dz || m == 0f) return new float[] {0f, 0f};
        float s = ((m - dz) / (1f - dz)) / m;
        return new float[] {x * s, y * s};
    }

    private int[] eixosDireitos(InputDevice d) {
        // Cached per device id, so the choice, and its log line, happens once per device.
        int[] cache = eixosDir.get(d.getId());
        if (cache != null) return cache;
        boolean zrz = analogico(d, MotionEvent.AXIS_Z) && analogico(d, MotionEvent.AXIS_RZ);
        // Z/RZ wins whenever it is analog, and also when neither pair is; RX/RY is chosen only
        // when just that pair is analog.
        boolean rxry = analogico(d, MotionEvent.AXIS_RX) && analogico(d, MotionEvent.AXIS_RY);
        // Z/RZ é o padrão; RX/RY só quando apenas esse par é analógico.
        int[] eixos = zrz || !rxry
                ? new int[] {MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ}
                : new int[] {MotionEvent.AXIS_RX, MotionEvent.AXIS_RY};
        eixosDir.put(d.getId(), eixos);
        Log.i("Controle", d.getName() + ": analógico direito em "
                + (eixos[0] == MotionEvent.AXIS_RX ? "RX/RY" : "Z/RZ"));
        return eixos;
    }

    private static boolean analogico(InputDevice d, int axis) {
        InputDevice.MotionRange r = d.getMotionRange(axis);
        // An axis counts as a stick axis when its range reaches below -0.5, meaning it is centred
        // at zero.
        return r != null && r.getMin() < -0.5f;
    }

    /**
     * A centred axis is mapped to 0..1 (-1 gives 0, 0 gives 0.5, 1 gives 1); a one-sided axis
     * passes through, and a missing axis gives 0.
     */
    private static float gatilho(InputDevice d, MotionEvent e, int axis) {
        InputDevice.MotionRange r = d.getMotionRange(axis);
        if (r == null) return 0f;
        float v = e.getAxisValue(axis);
        return r.getMin() < -0.5f ? (v + 1f) / 2f : v;
    }

    /**
     * Maps Android gamepad and D-pad key codes to overlay button bits; any other code gives 0,
     * meaning no pad button.
     */
    private static int botaoDoControle(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_BUTTON_A: return ControlesView.CRUZ;
            case KeyEvent.KEYCODE_BUTTON_B: return ControlesView.CIRCULO;
            case KeyEvent.KEYCODE_BUTTON_X: return ControlesView.QUADRADO;
            case KeyEvent.KEYCODE_BUTTON_Y: return ControlesView.TRIANGULO;
            case KeyEvent.KEYCODE_BUTTON_L1: return ControlesView.L1;
            case KeyEvent.KEYCODE_BUTTON_R1: return ControlesView.R1;
            case KeyEvent.KEYCODE_BUTTON_L2: return ControlesView.L2;
            case KeyEvent.KEYCODE_BUTTON_R2: return ControlesView.R2;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: return ControlesView.L3;
            case KeyEvent.KEYCODE_BUTTON_THUMBR: return ControlesView.R3;
            case KeyEvent.KEYCODE_BUTTON_START: return ControlesView.START;
            case KeyEvent.KEYCODE_BUTTON_SELECT: return ControlesView.SELECT;
            case KeyEvent.KEYCODE_DPAD_UP: return ControlesView.CIMA;
            case KeyEvent.KEYCODE_DPAD_DOWN: return ControlesView.BAIXO;
            case KeyEvent.KEYCODE_DPAD_LEFT: return ControlesView.ESQUERDA;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return ControlesView.DIREITA;
        }
        return 0;
    }

    private static int tecla(int code) {
        // Android's letter and digit codes are contiguous, so one offset maps each range:
        // KEYCODE_A (29) + 36 = 65 and KEYCODE_0 (7) + 41 = 48; codes not listed give 0 and fall
        // back to the default dispatch.
        if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) return code + 36; // VK_A..Z
        if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) return code + 41; // VK_0..9
        switch (code) {
            case KeyEvent.KEYCODE_ENTER: return 13;
            case KeyEvent.KEYCODE_SPACE: return 32;
            case KeyEvent.KEYCODE_TAB: return 9;
            case KeyEvent.KEYCODE_ESCAPE: return 27;
            case KeyEvent.KEYCODE_DEL: return 8;
            case KeyEvent.KEYCODE_SHIFT_LEFT: case KeyEvent.KEYCODE_SHIFT_RIGHT: return 16;
            case KeyEvent.KEYCODE_CTRL_LEFT: return 162; // VK_LCONTROL
            case KeyEvent.KEYCODE_CTRL_RIGHT: return 163; // VK_RCONTROL
            case KeyEvent.KEYCODE_DPAD_UP: return 38;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 40;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 37;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 39;
        }
        return 0;
    }

    /** Fundo da prévia: a arte de tela-chave do pacote, com escurecimento. */
    private static final class Fundo extends View {
        private Bitmap img;

        Fundo(Context c) {
            super(c);
            File f = new File(Pastas.raiz(), "data/ui-arte/chave.jpg");
            if (f.isFile()) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 2;
                img = BitmapFactory.decodeFile(f.getPath(), o);
            }
        }

        @Override protected void onDraw(Canvas cv) {
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (img != null)
                cv.drawBitmap(img, null, new RectF(
                        0, 0, getWidth(), getHeight()), p);
            else {
                Arte.pedra(p, getWidth() / 2f, getHeight() / 2f, getWidth());
                cv.drawRect(0, 0, getWidth(), getHeight(), p);
            }
            Paint cor = new Paint();
            cor.setColor(0x66000000);
            cv.drawRect(0, 0, getWidth(), getHeight(), cor);
        }
    }

    /**
     * Implemented in the vitart library; calling one before System.loadLibrary throws
     * UnsatisfiedLinkError, which the trophy helpers catch.
     */
    static native void nativeStart(String[] args, String caminhoSalvar);
    static native void nativeSetenv(String chaveUtf8, String valorUtf8);
    static native void nativeSurface(Object surface);
    static native void nativeSurfaceSize(int w, int h);
    static native void nativeVisible(boolean on);
    static native void nativePad(int b, int lx, int ly, int rx, int ry, int modo);
    static native void nativeTouch(boolean baixo, float x, float y);
    static native void nativeKey(int vk, boolean baixo);
    static native void nativeRefreshRate(int hz);
    static native void nativeTrophyTop(float y);
    static native boolean nativeTrophyTouch(int x, int y);
}
